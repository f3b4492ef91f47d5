package com.example.test

import kotlinx.coroutines.flow.FlowCollector

class InventoryStatsCollector(private val downstream: FlowCollector<InventoryStats>) : FlowCollector<List<StockWithBalance>> {
    override suspend fun emit(value: List<StockWithBalance>) {
        // Only items with a positive balance count towards the stats
        val inStock = value.filter { it.remainingBalance > 0.0 }
        val totalSkus = inStock.size
        var totalValue = 0.0
        val iterator = inStock.iterator()

        while (iterator.hasNext()) {
            val sb = iterator.next()
            // A missing cost price counts as zero. For example, a balance of 5 at cost 2.0 adds
            // 10.0.
            totalValue += (sb.stock.costPrice ?: 0.0) * sb.remainingBalance
        }

        // An item counts as low when its balance is at or below its minimum.
        val lowStockCount = inStock.count { it.remainingBalance <= it.stock.minStockLevel }
        // Ties keep the first item. An empty list gives "N/A".
        val highestVolume = inStock.maxByOrNull { it.remainingBalance }
        val highestMovingItem = highestVolume?.stock?.itemName ?: "N/A"
        val stats = InventoryStats(totalSkus, totalValue, lowStockCount, highestMovingItem)
        downstream.emit(stats)
    }
}
