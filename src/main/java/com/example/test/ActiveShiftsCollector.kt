package com.example.test

import kotlinx.coroutines.flow.FlowCollector

class ActiveShiftsCollector<T>(
    private val viewModel: PosViewModel
) : FlowCollector<List<PosShiftEntity>> {
    override suspend fun emit(value: List<PosShiftEntity>) {
        // associateBy keeps only the last shift when two share a terminal_id.
        viewModel._loadedShifts.value = value.associateBy { it.terminal_id }
    }
}
