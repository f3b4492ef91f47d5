/*
 * Sends administrative commands for one terminal to a remote server through RetrofitClient and,
 * only after the server reports success, mirrors the result into the Room database the caller
 * passes in. Each method runs on Dispatchers.IO and turns every failure, including any thrown
 * exception, into a false result. The lockdown and force-close methods share one notification row
 * per terminal: they first update the row for the terminal and org, and insert a new row whose id
 * equals the terminal id when that update touches nothing. Force-close also marks the terminal and
 * its shifts closed locally, then asks Room to recheck table versions so that observers refresh.
 */
package com.example.test

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class SystemAdminRepository {

    /**
     * Requests a cash drop on the server with a session id of 0, then stores the drop the server
     * accepted as a local PosCashDropEntity built from the server's reply.
     */
    suspend fun submitTerminalCashDropRemote(
        orgId: Int,
        terminalId: Int,
        amount: Double,
        adminUserId: Int,
        db: AppDatabase
    ): Boolean = withContext(Dispatchers.IO) {
        try {
            Log.d("CASH_DROP_ENGINE", "📡 Dispatching pre-flight network cash drop to server for Terminal #$terminalId")
            val response = RetrofitClient.instance.requestTerminalCashDrop(
                orgId = orgId,
                terminalId = terminalId,
                sessionId = 0,
                amount = amount,
                requesterId = adminUserId
            )

            if (response.isSuccessful) {
                val body = response.body()
                Log.d("CASH_DROP_ENGINE", "HTTP Status 200 OK. success = ${body?.success}, message = ${body?.message}")

                if (body?.success == true) {
                    // Missing reply fields fall back to defaults, so an accepted drop with no ids
                    // is still stored locally with drop_id 0, session_id 0 and status "pending".
                    val sessionId = body.server_session_id ?: 0
                    val dropId    = body.drop_id ?: 0
                    val status    = body.status ?: "pending"

                    // Record the server-accepted cash drop locally
                    val localDropRecord = PosCashDropEntity(
                        drop_id = dropId,
                        org_id = orgId,
                        session_id = sessionId,
                        requester_id = adminUserId,
                        amount = amount,
                        status = status,
                        requested_at = System.currentTimeMillis(),
                        null,
                        null,
                        null
                    )
                    // The local insert runs only after the server has accepted the drop. If the
                    // insert throws, the catch still returns false even though the server has
                    // already recorded the drop.
                    db.posCashDropDao().insertCashDrop(localDropRecord)

                    Log.w("CASH_DROP_ENGINE", "✅ Cash drop of MWK $amount logged locally under Drop ID #${localDropRecord.drop_id} for Server Session #$sessionId")
                    true
                } else {
                    Log.e("CASH_DROP_ENGINE", "❌ Server rejected request execution: ${body?.message}")
                    false
                }
            } else {
                Log.e("CASH_DROP_ENGINE", "❌ HTTP Network Failure: ${response.code()} - ${response.errorBody()?.string()}")
                false
            }
        } catch (e: Exception) {
            // This catch covers both network and database exceptions, so the caller cannot tell
            // them apart.
            Log.e("CASH_DROP_ENGINE", "❌ Critical error operating remote cash drop pipeline connection", e)
            false
        }
    }

    /**
     * Locks or releases a terminal on the server, then records the new state in the terminal's
     * local notification row.
     */
    suspend fun toggleTerminalLockdownRemote(
        orgId: Int,
        terminalId: Int,
        shouldLock: Boolean,
        db: AppDatabase
    ): Boolean = withContext(Dispatchers.IO) {
        try {
            // Reason text sent to the server and stored in the local payload
            val reasonString = if (shouldLock) {
                "Administrative Intervention / Active Urgent Threat Isolation Lockdown"
            } else {
                "Administrative Workspace Release / Access Restoration Restored"
            }

            // STEP 1: Update remote server via API
            val response = RetrofitClient.instance.triggerTerminalLockdown(
                orgId = orgId,
                terminalId = terminalId,
                reason = reasonString
            )

            // A non-2xx response returns false before anything local is written.
            if (!response.isSuccessful) {
                return@withContext false
            }

            val responseBody = response.body()
            // A null body or a null success flag counts as failure.
            val operationSucceeded = responseBody?.success ?: false

            if (operationSucceeded) {
                // STEP 2: Write the new state to the local database
                val dao = db.systemNotificationDao()
                // A lock is stored as unprocessed and a release as processed. For example,
                // shouldLock = true gives isProcessed 0 and a payload action of LOCKDOWN_DEVICE,
                // while false gives 1 and RELEASE_LOCKDOWN.
                val targetProcessedValue = if (shouldLock) 0 else 1
                
                // Convert parameters into JSON structured elements
                val dynamicPayload = JSONObject().apply {
                    put("action", if (shouldLock) "LOCKDOWN_DEVICE" else "RELEASE_LOCKDOWN")
                    put("reason", reasonString)
                }.toString()

                // The update comes first, so that repeated toggles reuse the same terminal row.
                // The row count decides whether an insert is needed.
                val rowsUpdated = dao.updateTerminalStateDirectly(
                    terminalId = terminalId,
                    orgId = orgId,
                    isProcessed = targetProcessedValue,
                    payload = dynamicPayload,
                    updatedAt = System.currentTimeMillis()
                )

                // Guard check: If no row exists to update, initialize a tracking baseline state row
                if (rowsUpdated == 0) {
                    // The id is set to the terminal id, which keeps at most one row per terminal
                    // under this scheme. branchId is fixed at 0.
                    val initialStateRecord = SystemNotificationEntity(
                        id = terminalId,
                        orgId = orgId,
                        branchId = 0,
                        targetTerminalId = terminalId,
                        targetUserId = null,
                        type = "REMOTE_COMMAND",
                        title = if (shouldLock) "Administrative Lockdown Active" else "Workspace Active",
                        message = "Terminal interface state initialized via administrative parameters.",
                        payload = dynamicPayload,
                        isProcessed = targetProcessedValue,
                        updatedAt = System.currentTimeMillis()
                    )
                    dao.insertNotification(initialStateRecord)
                }
                
                Log.d("LOCKDOWN_ENGINE", "State update successfully written to local cache database repository lines.")
                true
            } else {
                false
            }
        } catch (e: Exception) {
            Log.e("LOCKDOWN_ENGINE", "Error executing state change pipeline loops", e)
            false
        }
    }

    /**
     * Ends a terminal's shift through the server, then closes the terminal and its shifts in the
     * local database and records the command in the notification row.
     */
    suspend fun forceCloseTerminalSessionRemote(
        orgId: Int,
        terminalId: Int,
        db: AppDatabase  // Used for the local sync after the server call
    ): Boolean = withContext(Dispatchers.IO) {
        try {
            val reasonString = "Administrative Shift Closure / Explicit Session Termination Override"

            // This uses the same endpoint as lockdown but adds action "close_session". The
            // lockdown method leaves that parameter at its default.
            val response = RetrofitClient.instance.triggerTerminalLockdown(
                orgId = orgId,
                terminalId = terminalId,
                reason = reasonString,
                action = "close_session"
            )

            if (!response.isSuccessful) return@withContext false
            // Both the HTTP status and the body's success flag must pass before any local write
            // happens.
            if (response.body()?.success != true) return@withContext false

            // Record the closure command in the local notification table
            val notificationDao = db.systemNotificationDao()
            val closePayload = JSONObject().apply {
                put("action", "FORCE_CLOSE_SESSION")
                put("reason", reasonString)
            }.toString()

            val currentTimestamp = System.currentTimeMillis()

            // isProcessed is always 0 here. Because this targets the same terminal and org row as
            // lockdown, it replaces any earlier lock or release payload with FORCE_CLOSE_SESSION.
            val rowsUpdated = notificationDao.updateTerminalStateDirectly(
                terminalId = terminalId,
                orgId = orgId,
                isProcessed = 0,
                payload = closePayload,
                updatedAt = currentTimestamp
            )

            if (rowsUpdated == 0) {
                val initialStateRecord = SystemNotificationEntity(
                    id = terminalId,
                    orgId = orgId,
                    branchId = 0,
                    targetTerminalId = terminalId,
                    targetUserId = null,
                    type = "REMOTE_COMMAND",
                    title = "Forced Shift Closure Issued",
                    message = "The active shift session has been administratively ended.",
                    payload = closePayload,
                    isProcessed = 0,
                    updatedAt = System.currentTimeMillis()
                )
                notificationDao.insertNotification(initialStateRecord)
            }

            // Immediately update terminal & shift state in local Room
            val nowIso = ISO_Timestamp_Now()

            // Look up terminal for its signature
            val terminal = db.terminalDao().getTerminalByIdImmediate(terminalId, orgId)
            // The signature is null when no terminal row matches. Both local close calls still run
            // with that null signature.
            val sig = terminal?.terminal_signature

            val tRows = db.terminalDao().adminForceCloseTerminalLocal(
                terminalId = terminalId,
                terminalSig = sig,
                closedAt = nowIso
            )
            // Shifts are matched by the terminal id as a string, so terminal 7 is passed as "7".
            val sRows = db.shiftDao().adminForceCloseShiftsLocal(
                terminalIdStr = terminalId.toString(),
                terminalSig = sig,
                orgId = orgId,
                closedAt = nowIso
            )
            // The row counts are only logged. A local close that matched zero rows still leads to
            // a true result.
            Log.d("CLOSE_SESSION_ENGINE", "Locally Updated Cache -> Terminals: $tRows row(s), Shifts: $sRows row(s). ID: $terminalId, Sig: $sig")

            // Refresh observers of the database explicitly
            db.invalidationTracker.refreshVersionsAsync()

            // Reached only after the server accepted the command and all local writes completed
            // without throwing.
            true
        } catch (e: Exception) {
            // Any database error after the server call lands here and returns false, even though
            // the server has already closed the session.
            Log.e("CLOSE_SESSION_ENGINE", "Failed to dispatch closure command pipeline step.", e)
            false
        }
    }
}
