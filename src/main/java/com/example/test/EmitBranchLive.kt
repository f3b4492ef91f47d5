package com.example.test

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

suspend fun FlowCollector<Any?>.emitBranchLive(viewModel: PosViewModel, value: Any?) {
    // The key may be any Number type and is narrowed to Int here.
    emitAll(viewModel.userDao.getBranchLive((value as Number).toInt()))
}
