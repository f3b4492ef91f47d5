package com.example.test

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class PosViewModelParkedSalesTransform(private val vm: PosViewModel) {
    /**
     * Emits every value of the parked-sales flow for the given Int.
     */
    suspend fun invoke(collector: FlowCollector<Any?>, it: Int) =
        collector.emitAll(vm.db.posDao().getParkedSalesFlow(it))
}
