package com.example.test

internal class AdminCashDropFinalizeResult(
    private val responseStatus: String,
    private val viewModel: PosViewModel,
    private val originalDropsList: List<PendingCashDropUI>
) {
    suspend operator fun invoke() {
        // Any status other than exactly "success" is a failure and restores the drops list passed
        // in.
        if (responseStatus == "success") {
            ToastManager.success("Cash drop finalized and audited.")
        } else {
            ToastManager.error("Finalization failed: $responseStatus")
            viewModel.monitoringRepository.restorePendingDropsListLocally(originalDropsList)
        }
    }
}
