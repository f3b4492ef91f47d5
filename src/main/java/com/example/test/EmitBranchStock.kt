/*
 * Forwards the live branch-detail list for the selected id to the collector, or a single empty
 * list when no id is given.
 */
package com.example.test

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal suspend fun FlowCollector<List<ItemBranchDetails>>.emitBranchStock(
    selectedId: Int?,
    db: AppDatabase
) {
    emitAll(
        selectedId?.let { db.itemBranchDetailsDao().getAllBranchDetailsFlow(it) }
            ?: flowOf(emptyList())
    )
}
