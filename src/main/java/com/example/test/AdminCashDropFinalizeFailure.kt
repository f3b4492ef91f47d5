package com.example.test

internal class AdminCashDropFinalizeFailure(
    private val viewModel: PosViewModel,
    private val originalDropsList: List<PendingCashDropUI>
) {
    suspend operator fun invoke() {
        ToastManager.error("Sync error during finalization.")
        // On a sync error, the pending drops list passed in is restored locally.
        viewModel.monitoringRepository.restorePendingDropsListLocally(originalDropsList)
    }
}
