package com.example.test

import kotlinx.coroutines.flow.FlowCollector

class PosViewModelCurrencyCollector(
    private val downstream: FlowCollector<String>
) : FlowCollector<Organization?> {
    override suspend fun emit(value: Organization?) {
        // A null organization or null currency falls back to "MWK".
        downstream.emit(value?.currency ?: "MWK")
    }
}
