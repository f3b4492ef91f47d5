/*
 * Handles a tap on a terminal card during POS setup. Conflicted or disabled cards, and terminals
 * open locally under another user's shift, are ignored. Otherwise it stores the terminal and
 * starts live monitoring. It then either completes initialization with an existing balance or
 * moves to the shift-opening step.
 */
package com.example.test

import androidx.compose.runtime.MutableState

class TerminalSelectedAction(
    private val isConflicted: Boolean,
    private val isCardDisabled: Boolean,
    private val isTerminalOpenLocally: Boolean,
    private val isMyShift: Boolean,
    private val terminal: TerminalEntity,
    private val posViewModel: PosViewModel,
    private val currentTerminalIdInt: Int,
    private val isPendingSync: Boolean,
    private val activeShiftOnThisTerminal: PosShiftEntity?,
    private val onInitializationComplete: (BranchEntity, TerminalEntity, Double) -> Unit,
    private val selectedTerminalState: MutableState<TerminalEntity?>,
    private val selectedBranchState: MutableState<BranchEntity?>,
    private val currentStepState: MutableState<PosInitStep>
) : () -> Unit {
    override fun invoke() {
        if (isConflicted || isCardDisabled) return
        if (isTerminalOpenLocally && !isMyShift) return

        selectedTerminalState.value = terminal
        // Branch id falls back to 0 when no branch is selected.
        posViewModel.startLiveMonitoringPipeline(selectedBranchState.value?.branch_id ?: 0, currentTerminalIdInt)

        if (isPendingSync || (isTerminalOpenLocally && isMyShift)) {
            // Pending sync, or open locally on this user's shift: continue with the existing balance
            val openingBalance = activeShiftOnThisTerminal?.expected_cash ?: terminal.expected_balance
            // The active shift's expected_cash takes precedence: a shift expecting 150.0 opens at
            // 150.0 even if the terminal records 120.0.
            onInitializationComplete(selectedBranchState.value!!, terminal, openingBalance)
        } else {
            // Otherwise go to the shift opening step
            currentStepState.value = PosInitStep.OPEN_SHIFT
        }
    }
}
