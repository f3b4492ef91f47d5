/*
 * Downloads an organization's customers from the server and stores each one locally, marked as
 * synced, then clears the loading flag whatever happens.
 */
package com.example.test

import android.util.Log
import androidx.compose.runtime.MutableState

internal suspend fun initialCustomerDownload(
    apiService: PayZathuApi,
    orgId: Int,
    posDao: PosDao,
    isInitialLoading: MutableState<Boolean>
) {
    try {
        val remoteList = apiService.getAllServerCustomers(orgId)
        if (remoteList.isNotEmpty()) {
            // Copies the server fields one-to-one; is_synced = 1 marks these rows as already on
            // the server.
            val localModels = remoteList.map { serverCust ->
                Customer(
                    customer_id = serverCust.customer_id,
                    org_id = serverCust.org_id,
                    home_branch_id = serverCust.home_branch_id,
                    customer_code = serverCust.customer_code,
                    name = serverCust.name,
                    phone = serverCust.phone,
                    email = serverCust.email,
                    address = serverCust.address,
                    is_loyalty = serverCust.is_loyalty,
                    total_spend = serverCust.total_spend,
                    is_active = serverCust.is_active,
                    is_synced = 1
                )
            }

            // Each row goes through its own insertOrIgnoreCustomer call, so a failure partway
            // leaves the earlier rows stored.
            localModels.forEach { customer ->
                posDao.insertOrIgnoreCustomer(customer)
            }
        }
    } catch (e: Exception) {
        Log.e("CustomerSearchTab", "Initial download crash: ${e.message}")
    } finally {
        // Runs after success, an empty result or a caught error, so the loading state always ends.
        isInitialLoading.value = false
    }
}
