package com.example.test

import kotlinx.coroutines.flow.FlowCollector

class PosViewModelGroupedProductsCollector(
    private val downstream: FlowCollector<Map<String, List<FullQuickSaleProduct>>>
) : FlowCollector<List<FullQuickSaleProduct>> {
    override suspend fun emit(value: List<FullQuickSaleProduct>) {
        // groupBy keeps first-seen group order and product order within each group.
        downstream.emit(value.groupBy { it.groupName })
    }
}
