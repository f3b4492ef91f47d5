package com.example.test

/** عرض جامع — كيان الحملة مع قائمة جوائزها */
data class CampaignWithPrizes(
    val campaign: CampaignEntity,
    val prizes: List<PrizeEntity>
)
