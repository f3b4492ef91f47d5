package com.example.test

import kotlinx.coroutines.flow.FlowCollector

class PosViewModelCurrencySymbolCollector(
    private val downstream: FlowCollector<String>
) : FlowCollector<Organization?> {
    override suspend fun emit(value: Organization?) {
        // Null organization or symbol falls back to "MK"; empty strings pass through.
        downstream.emit(value?.currency_symbol ?: "MK")
    }
}
