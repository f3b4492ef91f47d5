/*
 * Suspends to load the DAO's local customers for one organization ID.
 */
package com.example.test

internal suspend fun fetchLocalCustomersForTab(posDao: PosDao, orgId: Int): List<Customer> {
    return posDao.getAllLocalCustomers(orgId)
}
