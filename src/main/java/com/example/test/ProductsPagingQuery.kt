package com.example.test

internal class ProductsPagingQuery {
    /**
     * The query is paired as given; trimming happens in ProductsPagingSourceFactory.
     */
    suspend operator fun invoke(branchId: Int, query: String): Pair<Int, String> = Pair(branchId, query)
}
