package com.example.test

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class PosViewModel @Inject constructor(
    private val db: AppDatabase,
    private val repository: SalesRepository,
    private val monitoringRepository: MonitoringRepository,
    private val context: android.content.Context,
    private val sessionManager: SessionManager
) : ViewModel() {

    /**
     * With no session organization or branch, both fall back to 1. The user id prefers the server
     * id when it is positive.
     */
    private val orgId = sessionManager.getOrganizationId() ?: 1
    private val userId = sessionManager.getServerId().takeIf { it > 0 } ?: sessionManager.getUserId()
    private val _selectedBranchId = MutableStateFlow(sessionManager.getBranchId() ?: 1)
    private val _activeTerminalId = MutableStateFlow<Int?>(null)

    private val _syncProgress = MutableStateFlow(0f)
    val syncProgress: StateFlow<Float> = _syncProgress

    private val _isSyncing = MutableStateFlow(false)
    val isSyncing: StateFlow<Boolean> = _isSyncing

    /**
     * The shift row is updated locally before any network call, so the audit survives a failed
     * upload; every outcome then sets a sync status on that row.
     */
    fun submitShiftHandoverAuditVerification(shiftItem: PosShiftEntity, status: String, disputeFlag: Int, note: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Commit the audit locally first
                db.shiftDao().updateShiftHandoverStatus(
                    shiftItem.id,
                    orgId,
                    status,
                    disputeFlag,
                    userId,
                    System.currentTimeMillis(),
                    note
                )
                Log.d("POS_VM", "Handover audit committed locally for Local Shift Row ID: ${shiftItem.id}")

                // Prefer the server session id when known, otherwise fall back to the local row id
                val targetServerId = shiftItem.server_session_id?.takeIf { it > 0 } ?: shiftItem.id
                Log.d(
                    "POS_VM",
                    "📡 Dispatching payload to server using Remote Server ID: $targetServerId (Local ID was: ${shiftItem.id})"
                )

                val response = RetrofitClient.instance.submitShiftHandoverAudit(
                    orgId,
                    targetServerId,
                    status,
                    disputeFlag,
                    note,
                    userId
                )
                // Success requires both an HTTP 2xx and a body whose success flag is true; a 2xx
                // with a false or missing flag counts as a rejection.
                if (response.isSuccessful && response.body()?.success == true) {
                    Log.d("POS_VM", "Handover audit synced successfully to server context row for Remote ID #$targetServerId")
                    db.shiftDao().updateShiftSyncStatus(shiftItem.id, "synced")
                } else {
                    val errorMessage = response.errorBody()?.string() ?: "Unknown API Error"
                    Log.e("POS_VM", "Server rejected sync: $errorMessage")
                    // A rejection only sets the status here; the fallback upload below runs only
                    // when an exception is thrown.
                    db.shiftDao().updateShiftSyncStatus(shiftItem.id, "fallback_synced")
                }
            } catch (e: Exception) {
                Log.e("POS_VM", "Failed to mirror handover data to backend. Moving to fallback sync state. Msg: ${e.message}")
                db.shiftDao().updateShiftSyncStatus(shiftItem.id, "fallback_synced")
                HandoverSyncManager.syncFallbackHandovers(RetrofitClient.instance, db, context)
            }
        }
    }

    fun forceTerminalStatusUpdateLocally(terminalId: Int, newStatus: String) {
        monitoringRepository.updateTerminalStatusLocally(terminalId, newStatus)
    }

    fun triggerManualSync() {
        viewModelScope.launch {
            _isSyncing.value = true
            // Progress is timed, not measured: ten 200 ms steps take 2 s and reach 1.0 before the
            // upload starts.
            for (i in 1..10) {
                delay(200)
                _syncProgress.value = i / 10f
            }
            // The branch is read after the 2 s progress loop, so a branch change during it takes
            // effect.
            repository.uploadSalesToServer(orgId, _selectedBranchId.value)
            _isSyncing.value = false
            _syncProgress.value = 0f
        }
    }

    fun setActiveTerminalId(terminalId: Int?) {
        _activeTerminalId.value = terminalId
    }

    fun setSelectedBranchId(branchId: Int) {
        _selectedBranchId.value = branchId
    }

    fun executeShiftClosePassthrough(terminalId: Int, branchId: Int, onSuccess: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // One timestamp is shared by the terminal close and the shift close so both record
                // the same time.
                val currentTimestamp = ISO_Timestamp_Now()
                
                // Retrieve current live active shift
                val activeShift = db.shiftDao().getActiveShift(terminalId.toString(), branchId)
                // With no active shift nothing is closed, but onSuccess still runs.
                if (activeShift != null) {
                    // Close the terminal session
                    db.terminalDao().closeTerminal(terminalId, currentTimestamp)
                    
                    // Close the shift locally with a pending handover
                    db.shiftDao().closeShift(
                        shiftId = activeShift.id,
                        closingBalance = activeShift.opening_balance, 
                        shiftCloseTime = currentTimestamp,
                        handoverStatus = "pending",
                        flag = 0
                    )

                    // Mark the closed shift for upload
                    db.shiftDao().updateSyncStatus(activeShift.id, "pending")
                }

                // onSuccess runs on the main thread and is skipped if any step above throws.
                withContext(Dispatchers.Main) {
                    onSuccess()
                }
            } catch (e: Exception) {
                Log.e("PayZathu_Passthrough", "Failed executing crash recovery shift release routines", e)
            }
        }
    }
}
