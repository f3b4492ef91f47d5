package com.example.test

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each collect starts a fresh upstream collect, mapping organizations to currency codes.
 */
class PosViewModelCurrencyFlow(
    private val upstream: Flow<Organization?>
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(PosViewModelCurrencyCollector(collector))
    }
}
