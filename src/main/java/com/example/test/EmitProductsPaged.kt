package com.example.test

import androidx.paging.Pager
import androidx.paging.PagingConfig
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

suspend fun FlowCollector<Any?>.emitProductsPaged(viewModel: PosViewModel, value: Any?) {
    // Expects Pair(branch Int, query String).
    val (branchId, query) = value as Pair<*, *>
    // Loads 30 per page, 10 ahead. The factory makes a fresh source, as Paging needs after
    // invalidation.
    emitAll(Pager(
        config = PagingConfig(pageSize = 30, prefetchDistance = 10, enablePlaceholders = false),
        pagingSourceFactory = {
            ProductsPagingSource(
                db = viewModel.db, userDao = viewModel.userDao,
                orgId = viewModel.orgId, branchId = branchId as Int,
                query = query as String, overrides = viewModel.priceOverrides
            )
        }
    ).flow)
}
