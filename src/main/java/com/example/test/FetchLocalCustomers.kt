/*
 * Suspends to return the DAO's local customers for the given organization.
 */
package com.example.test

internal suspend fun fetchLocalCustomers(posDao: PosDao, orgId: Int): List<Customer> {
    return posDao.getAllLocalCustomers(orgId)
}
