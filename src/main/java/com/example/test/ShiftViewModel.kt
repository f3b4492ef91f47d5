package com.example.test

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.withTransaction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShiftViewModel(
    private val db: AppDatabase,
    private val api: PayZathuApi
) : ViewModel() {

    var amountTendered by mutableStateOf("")

    /**
     * Closes the active shift of the terminal, online when possible and always locally.
     * Passes back the closed shift entity and its receipts for printing.
     */
    fun executeShiftClose(
        terminalId: Int,
        branchId: Int,
        orgId: Int,
        userId: Int,
        isOffline: Boolean,
        onReportReady: (PosShiftEntity, List<ReceiptEntity>) -> Unit, // Callback for printer
        onSuccess: () -> Unit,
        onFailure: (String) -> Unit
    ) {
        // Read on the calling thread before the launch. Empty or non-numeric input becomes 0.0 and
        // the close still goes ahead with zero closing cash.
        val finalCash = amountTendered.toDoubleOrNull() ?: 0.0
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // One timestamp is shared by the server request, the terminal close and the shift
                // close, so all of them record the same closing time.
                val currentTimestamp = ISO_Timestamp_Now()
                // 1. Look up active shift backup inside local room database scoped to current branch
                val activeShift = db.shiftDao().getActiveShift(terminalId.toString(), branchId)
                if (activeShift == null) {
                    val msg = "Aborting close: No active shift found in Room for Terminal #$terminalId at Branch #$branchId"
                    Log.e("PayZathu_ShiftVM", msg)
                    withContext(Dispatchers.Main) { onFailure(msg) }
                    return@launch
                }

                // 1.1 Fetch all local receipts matching this shift for printing
                val shiftReceipts = db.shiftDao().getReceiptsForShift(activeShift.id)

                Log.d("PayZathu_ShiftVM", "Attempting to close shift: ${activeShift.local_shift_token}")

                // 2. Try making online API call if connected
                var successfullyClosedOnline = false

                // Variables to hold handover audit data returned by backend
                var serverHandoverStatus = "pending"
                // These defaults are stored when offline, when the server rejects the close, or
                // when the response leaves these fields out.
                var serverDisputeFlag = 0

                if (!isOffline) {
                    // A failed online call is only logged. The local close below still runs, and
                    // the shift is marked "pending".
                    try {
                        val targetSessionId = activeShift.server_session_id
                        val totalExpectedCashFromViewModel =  activeShift.expected_cash

                        val request = CloseShiftRequest(
                            targetSessionId,
                            terminalId,
                            activeShift.user_id,
                            finalCash,
                            totalExpectedCashFromViewModel,
                            currentTimestamp,
                            activeShift.local_shift_token
                        )

                        val response = api.closePosSession(request)

                        // Both a successful HTTP status and a body flag of true are required. A
                        // 2xx reply with a missing body or a false flag counts as rejected.
                        if (response.isSuccessful && response.body()?.success == true) {
                            successfullyClosedOnline = true
                            // extract the handover status data from the backend response
                            serverHandoverStatus = response.body()?.handoverStatus ?: "pending"
                            serverDisputeFlag = response.body()?.disputeFlag ?: 0
                            Log.d("PayZathu_Debug", "API closure verified successfully online.")
                        } else {
                            Log.w("PayZathu_Debug", "API server rejected closure request payload.")
                        }
                    } catch (e: Exception) {
                        Log.e("PayZathu_ShiftVM", "Online close request failed: ${e.message}")
                    }
                }

                // 3. Update records inside Room SQLite database inside an ACID transaction
                db.withTransaction {
                    // Mark local terminal closed
                    db.terminalDao().closeTerminal(terminalId, currentTimestamp)

                    // Saves the closing cash and the handover audit data
                    db.shiftDao().closeShift(activeShift.id, finalCash, currentTimestamp, serverHandoverStatus, serverDisputeFlag)

                    db.notificationDao().clearLiveShiftNotification(orgId, userId)

                    if (successfullyClosedOnline) {
                        db.shiftDao().updateSyncStatus(activeShift.id, "synced")
                    } else {
                        db.shiftDao().updateSyncStatus(activeShift.id, "pending")
                    }
                }
                Log.d("PayZathu_Debug", "Local shift and notification tables synced successfully.")

                // Map completed values into a finalized Entity structure copy to pass to printer
                val updatedShiftForPrint = activeShift.copy(
                    actual_closed_cash = finalCash,
                    status = "closed"
                )

                withContext(Dispatchers.Main) {
                    // The report is handed over before onSuccess, and both run on the main thread.
                    onReportReady(updatedShiftForPrint, shiftReceipts) // Hand back completed values
                    onSuccess()
                }

            } catch (e: Exception) {
                val errMsg = "Critical failure executing shift close routines: ${e.message}"
                Log.e("PayZathu_ShiftVM", errMsg, e)
                withContext(Dispatchers.Main) { onFailure(errMsg) }
            }
        }
    }
}
