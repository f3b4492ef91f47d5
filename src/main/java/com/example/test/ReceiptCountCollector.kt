package com.example.test

// --- Reactive Flow Collector Classes ---

internal class ReceiptCountCollector(private val viewModel: PosViewModel) : kotlinx.coroutines.flow.FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        android.util.Log.d("POS_SHIFT_DEBUG", "🧾 REACTIVE STREAM UPDATE -> Live Count: $value Tx")
        // Each emission overwrites the stored count; nothing is accumulated across emissions.
        viewModel._localReceiptCount.value = value
    }
}
