/*
 * Immutable prize-draw screen state; its defaults describe an idle picker with no campaigns or
 * participants, prize index zero and a "---" name.
 */
package com.example.test

data class PromotionPickerUiState(
    val activeCampaigns: List<CampaignWithPrizes> = emptyList(),
    val selectedCampaign: CampaignWithPrizes? = null,
    val participants: List<Participant> = emptyList(),
    val currentPrizeIndex: Int = 0,
    val isShuffling: Boolean = false,
    val currentRolledName: String = "---",
    val statusMessage: String? = null
)
