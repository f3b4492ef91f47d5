package com.example.test

import kotlinx.coroutines.flow.emitAll

internal class ActiveShiftMetricsCollector(private val viewModel: PosViewModel) {
    /**
     * Takes a (branch, terminal) pair; a null terminal switches the lookup to the user's active
     * shift.
     */
    suspend fun kotlinx.coroutines.flow.FlowCollector<Int>.collectActiveShiftMetrics(pair: Pair<Int, Int?>) {
        val dynamicBranchId = pair.first
        val dynamicTerminalId = pair.second

        // Get dynamic tracking parameters

        val currentUserId = viewModel.userId
        val currentOrgId = viewModel.orgId

        android.util.Log.d(
            "POS_SHIFT_DEBUG",
            "🚀 RE-EVALUATING METRICS -> Branch: $dynamicBranchId, Terminal: $dynamicTerminalId, User: $currentUserId, Org: $currentOrgId"
        )

        // 1. Build core reactive getting logic
        val receiptFlow = try {
            // 2. Perform direct fallback check with proper condition matching

            val activeShift = if (dynamicTerminalId != null) {
                android.util.Log.d(
                    "POS_SHIFT_DEBUG",
                    "🔍 Querying via Terminal: $dynamicTerminalId, Branch: $dynamicBranchId"
                )
                // The DAO takes the terminal id as a string, so the Int is converted here.
                viewModel.db.shiftDao().getActiveShift(dynamicTerminalId.toString(), dynamicBranchId)
            } else {
                android.util.Log.d(
                    "POS_SHIFT_DEBUG",
                    "🔍 Terminal null. Falling back to active shift by User ID: ${viewModel.userId}"
                )
                // This fallback ignores the branch and matches on the user id alone.
                viewModel.db.shiftDao().getActiveShiftForUser(viewModel.userId)
            }


            if (activeShift != null) {
                android.util.Log.d(
                    "POS_SHIFT_DEBUG",
                    "✅ SUCCESS: Active Shift Found! ID: ${activeShift.id}"
                )
                // Set opening point
                viewModel.shiftOpenedAtMillis =
                    viewModel.parseIsoTimestampToMillis(activeShift.opened_at)
                // A non-positive parse result leaves the duration string as it was.
                if (viewModel.shiftOpenedAtMillis > 0) {
                    viewModel._shiftDurationString.value =
                        viewModel.calculateShiftDuration(viewModel.shiftOpenedAtMillis)
                }

                // The receipt count is filtered by the found shift's own ids, not by the incoming
                // pair.
                viewModel.db.shiftDao().getReceiptCountForActiveShiftLive(

                    terminalId = activeShift.terminal_id,
                    branchId = activeShift.branch_id,
                    orgId = activeShift.org_id,
                    userId = activeShift.user_id
                )
            } else {
                viewModel.shiftOpenedAtMillis = 0L
                viewModel._shiftDurationString.value = "00h 00m"
                android.util.Log.w(
                    "POS_SHIFT_DEBUG",
                    "⚠️ WARNING: No open shift matches context conditions."
                )
                // The count is set directly as well as emitted as zero downstream.
                viewModel._localReceiptCount.value = 0
                kotlinx.coroutines.flow.flowOf(0)
            }
        } catch (e: Exception) {
            // Only the lookup and flow selection are guarded; errors raised later while emitAll
            // collects the receipt flow are not caught here.
            android.util.Log.e(
                "POS_SHIFT_DEBUG",
                "❌ ERROR: Failed inside shift metric pipeline selector step",
                e
            )
            viewModel._localReceiptCount.value = 0
            kotlinx.coroutines.flow.flowOf(0)
        }

        // 3. Bind logic safely back to downstream receivers
        emitAll(receiptFlow)
    }
}
