package com.example.test

internal class CashDropHandoverConfirmResult(
    private val responseStatus: String,
    private val viewModel: PosViewModel,
    private val originalDropsList: List<PendingCashDropUI>
) {
    suspend operator fun invoke() {
        // Only an exact "success" passes; anything else shows the status and restores the original
        // drops list.
        if (responseStatus == "success") {
            ToastManager.success("Handover confirmed successfully.")
        } else {
            ToastManager.error("Server rejected transaction verification: $responseStatus")
            viewModel.monitoringRepository.restorePendingDropsListLocally(originalDropsList)
        }
    }
}
