package com.example.test

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Like the currency flow, but each organization yields its currency symbol.
 */
class PosViewModelCurrencySymbolFlow(
    private val upstream: Flow<Organization?>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(PosViewModelCurrencySymbolCollector(collector))
    }
}
