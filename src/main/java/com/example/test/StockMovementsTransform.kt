package com.example.test

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class StockMovementsTransform(private val model: WarehouseViewModel) {
    suspend fun transform(collector: FlowCollector<Any?>, value: Any?) {
        // A non-Int value throws ClassCastException here; null emits one empty list without
        // querying.
        val integer = value as Int?
        val flow = if (integer != null) {
            this.model.db.stockMovementDao().getAllMovementsFlow(integer)
        } else {
            flowOf(emptyList())
        }
        collector.emitAll(flow)
    }
}
