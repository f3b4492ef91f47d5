package com.example.test

import kotlinx.coroutines.flow.FlowCollector

class BranchNameMapCollector(private val downstream: FlowCollector<Map<Int, String>>) : FlowCollector<List<BranchEntity>> {
    override suspend fun emit(value: List<BranchEntity>) {
        // Keeps list order. A repeated branch_id keeps its first position but takes the last name.
        val names = LinkedHashMap<Int, String>()
        for (b in value) {
            var name = b.branch_name
            // Unnamed branches are shown by their id
            if (name == null) {
                name = "Branch #" + b.branch_id
            }
            names[b.branch_id] = name
        }
        downstream.emit(names)
    }
}
