package com.example.test

// --- Shift Session Logic ---

internal class ShiftsHistoryCollector(private val viewModel: PosViewModel) : kotlinx.coroutines.flow.FlowCollector<List<PosShiftEntity>> {
    override suspend fun emit(value: List<PosShiftEntity>) {
        // The whole list replaces the stored history; an empty list clears it.
        viewModel._allShiftsHistory.value = value
        android.util.Log.d("POS_VM", "🔄 Shifts history flow updated: ${value.size} records.")
    }
}
