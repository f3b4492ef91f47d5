package com.example.test

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class InventoryStatsFlow(private val source: Flow<List<StockWithBalance>>) : Flow<InventoryStats> {
    override suspend fun collect(collector: FlowCollector<InventoryStats>) {
        // Each upstream list produces exactly one InventoryStats.
        source.collect(InventoryStatsCollector(collector))
    }
}
