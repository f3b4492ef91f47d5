/*
 * Exposes the policy cache as a Flow and replaces its whole contents on refresh, passing both
 * straight to SystemPolicyDao.
 */
package com.example.test

import kotlinx.coroutines.flow.Flow

class SystemRepository(
    private val systemPolicyDao: SystemPolicyDao,
    private val api: PayZathuApi
) {
    fun getLocalPoliciesFlow(): Flow<List<PolicyEntity>> {
        return systemPolicyDao.getAllLocalPolicies()
    }

    suspend fun refreshPolicyCache(policies: List<PolicyEntity>) {
        // Clearing before inserting drops policies missing from the new list, which a REPLACE
        // insert alone would keep.
        systemPolicyDao.clearPolicyCache()
        systemPolicyDao.insertAllPolicies(policies)
    }
}
