/*
 * Searches local customers with the current query text and a precomputed hashed query.
 */
package com.example.test

import androidx.compose.runtime.MutableState

internal suspend fun searchLocalCustomers(
    posDao: PosDao,
    searchQuery: MutableState<String>,
    hashedQuery: String
): List<Customer> {
    return posDao.searchCustomers(query = searchQuery.value, hashedQuery = hashedQuery)
}
