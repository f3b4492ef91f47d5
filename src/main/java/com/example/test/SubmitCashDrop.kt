package com.example.test

import android.util.Log

/**
 * Submits a remote cash drop for a terminal, logging any failure.
 */
suspend fun submitCashDrop(
    amount: Double,
    terminalId: Int,
    repository: SystemAdminRepository,
    orgId: Int,
    posViewModel: PosViewModel,
    db: AppDatabase
) {
    // Any exception from the request is logged and then rethrown to the caller.
    try {
        Log.w("ADMIN_CASH", "Submitting remote backend cash drop request of MWK $amount for terminal #$terminalId")
        repository.submitTerminalCashDropRemote(
            orgId,
            terminalId,
            amount,
            posViewModel.getLoggedInUserId(),
            db
        )
    } catch (e: Exception) {
        Log.e("ADMIN_CASH", "Failed to process ledger shift adjustment drop entry line.", e)
        throw e
    }
}
