package com.example.test

import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class BranchStockTransform(private val model: WarehouseViewModel) {
    suspend fun transform(collector: FlowCollector<Any?>, value: Any?) {
        val integer = value as Int?
        val flow = if (integer == null) {
            flowOf(emptyList())
        } else {
            val flow1 = model.db.itemBranchDetailsDao().getAllBranchDetailsFlow(integer)
            val flow2 = model.stockMovementsFlow
            val flow3 = model.warehouseLookupFlow
            // Emits again whenever the Compose state read by BranchStockSnapshot changes.
            val flow4 = snapshotFlow(BranchStockSnapshot(this.model))
            val flow5 = BranchStockCombiner()
            // Nothing is emitted until all four flows have produced a value; after that, any new
            // value from one flow recomputes the result.
            combine(flow1, flow2, flow3, flow4, flow5)
        }
        collector.emitAll(flow)
    }
}
