package com.example.test

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

suspend fun FlowCollector<Any?>.emitTerminalQuickSales(viewModel: PosViewModel, value: Any?) {
    val (branchId, terminalId) = value as Pair<*, *>
    // Order is (branchId, terminalId), matching the pair quickSalesGroupedState builds.
    emitAll(viewModel.db.productDao().getTerminalQuickSales(branchId as Int, terminalId as Int))
}
