package com.example.test

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class BranchHydrationCollector(
    private val viewModel: PosViewModel,
    private val scope: CoroutineScope
) : FlowCollector<List<BranchEntity>> {
    override suspend fun emit(value: List<BranchEntity>) {
        // Only the first branch is used; an empty list skips startup and just logs a warning.
        val defaultBranch = value.firstOrNull()
        if (defaultBranch != null) {
            val resolvedRemoteId = defaultBranch.branch_id
            viewModel._selectedBranchId.value = resolvedRemoteId
            
            // Terminal fallback: the active terminal id, or 0 when none is set
            val activeTermId = viewModel._activeTerminalId.value ?: 0
            // Parsing the string form gives 0 for anything that is not a plain integer; 12 stays
            // 12.
            val resolvedTermId = activeTermId.toString().toIntOrNull() ?: 0
            
            Log.d("MONITOR_AUTO_RECOVERY", "🟡 No active shift. Defaulting to first assigned Branch: $resolvedRemoteId")
            
            // Start the local observers and the monitoring sync loop
            viewModel.monitoringRepository.startLocalObservers(scope)
            viewModel.monitoringRepository.startMonitoringSyncLoop(
                viewModel.currentOrgId,
                viewModel.loggedInUserId,
                resolvedRemoteId,
                resolvedTermId,
                scope,
                viewModel.salesRepository,
                viewModel
            )
        } else {
            Log.w("MONITOR_AUTO_RECOVERY", "🔴 Critical: No branches or terminals assigned to this operator resource profile.")
        }
    }
}
