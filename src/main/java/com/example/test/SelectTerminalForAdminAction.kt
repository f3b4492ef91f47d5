package com.example.test

import androidx.compose.runtime.MutableState

/**
 * Selects the given terminal as the target of admin actions.
 */
class SelectTerminalForAdminAction(
        private val term: TerminalInfoState,
        private val selectedTerminalForAdmin: MutableState<TerminalInfoState?>
) : () -> Unit {
    /**
     * Selects the terminal captured at construction, replacing any earlier selection.
     */
    override fun invoke() {
        selectedTerminalForAdmin.value = term
    }
}
