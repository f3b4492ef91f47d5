package com.example.test

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

suspend fun FlowCollector<Any?>.emitParkedCount(viewModel: PosViewModel, value: Any?) {
    // Any numeric key is accepted and narrowed to Int for the count query.
    emitAll(viewModel.db.posDao().getParkedCount((value as Number).toInt()))
}
