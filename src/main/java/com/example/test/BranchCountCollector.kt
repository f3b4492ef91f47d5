/*
 * Collects branch lists from a flow and logs only each list's size at debug level.
 */
package com.example.test

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

object BranchCountCollector : FlowCollector<List<BranchEntity>> {
    override suspend fun emit(value: List<BranchEntity>) {
        val branches = value
        Log.d("BRANCH_DEBUG", "Branches Fetched Count: " + branches.size)
    }
}
