package com.example.test

/**
 * حملة ترويجية: نوع الشرط (زيارة أو إنفاق) وطريقة السحب وقيمة القاعدة.
 *
 * isActive — 1 للحملة المفعّلة، 0 للمعطّلة.
 */
data class CampaignEntity(
    val campaignId:  Int = 0,
    val orgId:       Int,
    val branchId:    Int,
    val name:        String,
    val type:        String,                    // TYPE_VISIT أو TYPE_SPEND
    val drawMethod:  String = METHOD_WEIGHTED,  // طريقة السحب
    val ruleValue:   Double,
    val startDate:   String,
    val endDate:     String,
    val isActive:    Int = 1,
    val createdAt:   Long = System.currentTimeMillis(),
    val updatedAt:   Long = System.currentTimeMillis()
) {
    /**
     * type holds one of the TYPE_ constants and drawMethod one of the METHOD_ constants;
     * drawMethod falls back to METHOD_WEIGHTED when omitted.
     */
    companion object {
        const val METHOD_RECENT = "recent"
        const val METHOD_TIERED = "tiered"
        const val METHOD_UNIQUE = "unique"
        const val METHOD_WEIGHTED = "weighted"
        const val TYPE_SPEND = "spend"
        const val TYPE_VISIT = "visit"
    }
}
