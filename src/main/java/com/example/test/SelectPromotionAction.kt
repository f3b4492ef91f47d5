/*
 * Wraps a call to posViewModel.selectPromotion for the given campaign as a no-argument function.
 */
package com.example.test

private class SelectPromotionAction(
    private val posViewModel: PosViewModel,
    private val campaignWithPrizes: CampaignWithPrizes
) : () -> Unit {
    override fun invoke() {
        posViewModel.selectPromotion(campaignWithPrizes)
    }
}
