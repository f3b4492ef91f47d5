package com.example.test

import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class PosViewModel(private val sharedPrefs: SharedPreferences) : ViewModel() {

    // Fetch database layer units
    private val dao = AppDatabase.getDatabase().salesDao()
    private val repository = SalesRepository(dao)
    val monitoringRepository = MonitoringRepository(dao)

    private val liveMetricsState: StateFlow<MonitoringDataState> = MutableStateFlow(MonitoringDataState())
    /**
     * Starts at 0 until a branch is selected.
     */
    private val _selectedBranchId = MutableStateFlow<Int>(0)

// --- LIVE CASHIER SESSIONS (CASH DRAWERS) ---

fun triggerSessionsRefresh() {

    // The branch id is read when this coroutine runs, not when the refresh is requested. Failures
    // are only logged.
    viewModelScope.launch(Dispatchers.IO) {
        try {
            Log.d("POS_VM", "\u23f3 Triggering on-demand cashier session synchronization workflow...")
            // Trigger Repository refresh
            monitoringRepository.syncSessionsNow(
                org_id = getCurrentOrgId(),
                branch_id = _selectedBranchId.value,
                caller_user_id = getLoggedInUserId(),
            ) {
                Log.d("POS_VM", "\u2705 Sessions synced. Flow will update UI automatically.")
            }
            Log.d("POS_VM", "\u23f3 Cashier session synchronization complete and SQLite records updated successfully.")
        } catch (e: Exception) {
            Log.e("POS_VM", "Error executing session network sync loop: ${e.message}", e)
        }
    }
}
/**
 * Returns an empty list on an HTTP error, a null body or any exception, so callers cannot tell a
 * failed fetch from a shift with no receipts.
 */
suspend fun fetchRemoteReceiptsForShift(shiftToken: String): List<ReceiptEntity> = withContext(
    Dispatchers.IO) {
    try {
        val response = RetrofitClient.instance.fetchRemoteShiftReceipts(
            getCurrentOrgId(),
            shiftToken
        )

        if (response.isSuccessful) {
            response.body() ?: emptyList()
        } else {
            emptyList()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        emptyList()
    }
}

fun processCashDropHandoverConfirm(dropId: Int) {
    // Snapshot is taken before the local removal below, so both the result and failure handlers
    // receive the list that still contains this drop.
    val originalDropsList = liveMetricsState.value.pendingCashDrops

    // Strike card instantly via local filter helper function
    monitoringRepository.filterOutConfirmedDropLocally(dropId)

    viewModelScope.launch(Dispatchers.IO) {
        try {
            val responseStatus = monitoringRepository.confirmCashDropHandover(
                org_id = getCurrentOrgId(),
                dropId = dropId,
                callerUserId = getLoggedInUserId()
            )

            // Results are handed back on Main; only the network call runs on IO.
            withContext(Dispatchers.Main) {
                onCashDropConfirmed(responseStatus, originalDropsList)
            }
        } catch (e: Exception) {
            Log.e("POS_VM", "Exception during drop ledger sync processing loop", e)
            withContext(Dispatchers.Main) {
                onCashDropConfirmFailed(originalDropsList)
            }
        }
    }
}

// --- ADMIN APPROVAL ENGINE ---
fun processAdminCashDropFinalize(dropId: Int) {
    // Same order as the handover confirm: capture the list, then remove the card before the server
    // has answered.
    val originalDropsList = liveMetricsState.value.pendingCashDrops

    monitoringRepository.filterOutConfirmedDropLocally(dropId)

    viewModelScope.launch(Dispatchers.IO) {
        try {
            val responseStatus = monitoringRepository.finalizeCashDropApproval(getCurrentOrgId(), dropId)
            withContext(Dispatchers.Main) {
                onCashDropFinalized(responseStatus, originalDropsList)
            }
        } catch (e: Exception) {
            Log.e("POS_VM", "Finalization breakdown", e)
            withContext(Dispatchers.Main) {
                onCashDropFinalizeFailed(originalDropsList)
            }
        }
    }
}
}
