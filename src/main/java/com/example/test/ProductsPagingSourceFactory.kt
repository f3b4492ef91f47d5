package com.example.test

internal class ProductsPagingSourceFactory(
    private val viewModel: PosViewModel,
    private val branchId: Int,
    private val query: String
) : () -> androidx.paging.PagingSource<Int, FullProduct> {
    /**
     * The query is trimmed, so leading or trailing spaces do not affect the lookup.
     */
    override fun invoke() = viewModel.db.productDao().getBranchInventoryPaged(branchId, query.trim())
}
