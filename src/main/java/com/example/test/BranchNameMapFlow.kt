package com.example.test

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BranchNameMapFlow(private val source: Flow<List<BranchEntity>>) : Flow<Map<Int, String>> {
    override suspend fun collect(collector: FlowCollector<Map<Int, String>>) {
        // Each upstream list becomes exactly one map emission.
        source.collect(BranchNameMapCollector(collector))
    }
}
