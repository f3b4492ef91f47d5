/*
 * Turns an item-based span function into the index-based form a lazy grid asks for. It passes the
 * span scope through unchanged and maps index i to items[i].
 */
package com.example.test

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class IndexedItemSpan(
    private val span: Function2<LazyGridItemSpanScope, Any, GridItemSpan>,
    private val items: List<Any>
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(lazyGridItemSpanScope: LazyGridItemSpanScope, i: Int): GridItemSpan =
        span(lazyGridItemSpanScope, items[i])
}
