package com.example.test

internal class CashDropHandoverConfirmFailure(
    private val viewModel: PosViewModel,
    private val originalDropsList: List<PendingCashDropUI>
) {
    suspend operator fun invoke() {
        ToastManager.error("Network error. Ledger synchronization failed.")
        // On a network error, the pending drops list passed in is restored locally.
        viewModel.monitoringRepository.restorePendingDropsListLocally(originalDropsList)
    }
}
