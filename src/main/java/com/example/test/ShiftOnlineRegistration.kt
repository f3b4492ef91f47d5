package com.example.test

import kotlin.coroutines.cancellation.CancellationException

suspend fun registerShiftOnline(shiftToken: String, currentUser: User, selectedBranch: BranchEntity, selectedTerminalId: Int, startingFloat: Double, selectedTerminal: TerminalEntity, currentTimestamp: String, db: AppDatabase) {
    try {
        android.util.Log.d("PayZathu_Init", "📡 Triggering background network registration for shift token: $shiftToken")
        val apiService = RetrofitClient.getInstance()

        // A missing orgId is sent to the server and written to local user flags as 0.
        val orgId = currentUser.orgId ?: 0

        val terminalSignature = selectedTerminal.terminal_signature

        // The shift token doubles as the sync UUID linking the server session to the local shift.
        // Both floats start equal and adjustments start at zero.
        val onlineResponse = apiService.openShiftOnline(
            orgId = orgId,
            branchId = selectedBranch.branch_id,
            terminalId = selectedTerminalId,
            userId = currentUser.userId,
            openingBalance = startingFloat,
            expectedCash = startingFloat,
            status = "open",
            sessionKey = shiftToken,
            terminalSignature = terminalSignature ?: "",
            openedAt = currentTimestamp,
            isOfflineCreation = 0
        )

        // Failed or empty responses change nothing locally. The security lock is checked before
        // success, so it wins when both are set.
        if (onlineResponse.isSuccessful && onlineResponse.body() != null) {
            val onlineData = onlineResponse.body()!!

            // 1. CHECK SECURITY INTERCEPTOR LOCK
            if (onlineData.securityLock == true) {
                // Missing flags fall back to active 1, suspended 0 and deleted 0.
                android.util.Log.w("PayZathu_Init", "🔒 Late Security Intercept: Server account lockdown found.")

                // Overwrite the local user security flags with the server's values
                db.userDao().updateSecurityFlags(
                    userId = currentUser.userId,
                    orgId = orgId,
                    isActive = onlineData.isActive ?: 1,
                    isSuspended = onlineData.isSuspended ?: 0,
                    isDeleted = onlineData.isDeleted ?: 0
                )

                // Flag local sync status as failed
                db.shiftDao().updateSyncStatus(shiftToken, "failed")
            }
            // 2. PROCESS SUCCESSFUL MAPPING SYNC
            else if (onlineData.success) {
                // Store the server session ID and mark the shift as synced
                db.shiftDao().updateShiftSyncSuccess(shiftToken, onlineData.server_session_id)

                // Mark the terminal as verified
                db.terminalDao().updateTerminalValidationState(selectedTerminalId, "verified")
                android.util.Log.d("PayZathu_Init", "✅ Background sync verified. Shift matched to Server ID: ${onlineData.server_session_id}")
            }
        }
    } catch (cancelled: CancellationException) {
        throw cancelled
    } catch (networkGlitch: Exception) {
        // Every other exception, database ones included, is logged and swallowed. Callers never see a
        // failure, and the shift keeps its last status.
        android.util.Log.e("PayZathu_Init", "Bypassed background registration check. Retrying on next synchronization sweep cycle.", networkGlitch)
    }
}
