package com.example.test

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * On every upstream emission the grouped map is rebuilt in full, never patched.
 */
class PosViewModelGroupedProductsFlow(
    private val upstream: Flow<List<FullQuickSaleProduct>>
) : Flow<Map<String, List<FullQuickSaleProduct>>> {
    override suspend fun collect(collector: FlowCollector<Map<String, List<FullQuickSaleProduct>>>) {
        upstream.collect(PosViewModelGroupedProductsCollector(collector))
    }
}
