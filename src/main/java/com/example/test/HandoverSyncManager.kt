/*
 * Sends shift handover audits saved while offline to the server in one pass and returns a Result
 * to the caller. It checks connectivity first, then reads pending rows from the shift DAO, submits
 * each one through the API, and marks the accepted ones as synced. A thrown exception ends the
 * pass and is returned as a failure.
 */
package com.example.test

import android.util.Log

object HandoverSyncManager {

    /**
     * Uploads handover audits that were recorded while offline and marks each one
     * the server accepts as synced. Rows the server rejects are left for a later run.
     */
    suspend fun syncFallbackHandovers(api: PayZathuApi, db: AppDatabase, context: android.content.Context): Result<Unit> {
        // Being offline returns success rather than failure, so callers see no error when the
        // upload simply cannot run yet.
        if (!com.example.test.NetworkUtils.isInternetAvailable(context)) {
            Log.d("HandoverSyncManager", "📴 Offline state detected. Skipping cloud synchronization updates.")
            return Result.success(Unit)
        }
        return try {
            val shiftDao = db.shiftDao()
            // Query shift records that are flagged as pending offline syncs
            val unsyncedHandovers = shiftDao.getOfflineHandoverAuditsToPush()
            
            if (unsyncedHandovers.isEmpty()) {
                Log.d("HandoverSyncManager", "✅ No lingering fallback shift validations found.")
                return Result.success(Unit)
            }

            Log.d("HandoverSyncManager", "📡 Found ${unsyncedHandovers.size} offline handovers to upload...")

            // Rows are sent one at a time, in order. The target id is server_session_id when it is
            // above zero; a null or 0 value falls back to the local shift.id.
            unsyncedHandovers.forEach { shift ->
                val targetServerId = if ((shift.server_session_id ?: 0) > 0) shift.server_session_id!! else shift.id
                
                val response = api.submitShiftHandoverAudit(
                    orgId = shift.org_id,
                    serverSessionId = targetServerId,
                    handoverStatus = shift.handover_status,
                    disputeFlag = shift.dispute_flag,
                    handoverNote = shift.handover_note ?: "",
                    adminId = shift.handover_confirmed_by ?: 0
                )

                // Both checks must pass. An HTTP 200 whose body is null or reports success false
                // counts as a rejection.
                if (response.isSuccessful && response.body()?.success == true) {
                    Log.d("HandoverSyncManager", "✅ Handover matching Local ID #${shift.id} confirmed on cloud cluster.")
                    // Mark the row as synced
                    db.shiftDao().updateShiftSyncStatus(shift.id, "synced")
                } else {
                    Log.w("HandoverSyncManager", "⚠️ Server rejected row transmission ID: ${shift.id}. Rescheduling.")
                }
            }
            // Success is returned even if some rows were rejected; only an exception produces a
            // failure.
            Result.success(Unit)
        } catch (e: Exception) {
            // An exception on one row skips every row after it, but rows already marked synced
            // stay marked.
            Log.e("HandoverSyncManager", "💥 Handover pipeline batch sync execution dropped", e)
            Result.failure(e)
        }
    }
}
