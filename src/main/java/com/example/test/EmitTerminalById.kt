package com.example.test

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

suspend fun FlowCollector<Any?>.emitTerminalById(viewModel: PosViewModel, value: Any?) {
    // A null id yields a single null; any other id must be an Int.
    emitAll(when (val tid = value) {
        null -> flowOf(null)
        else -> viewModel.db.terminalDao().getTerminalByIdFlow(tid as Int, viewModel.orgId)
    })
}
