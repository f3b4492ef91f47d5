package com.example.test

import androidx.room.Dao
import androidx.room.Query

/**
 * Each query also filters on org_id, so another org's customer id matches no row.
 */
@Dao
interface CustomerDao {
    @Query("SELECT * FROM customers WHERE is_synced = 0 AND org_id = :orgId")
    suspend fun getUnsyncedCustomers(orgId: Int): List<Customer>

    // Adds the sale to the running total and to the amount still waiting to be synced
    @Query("UPDATE customers SET total_spend = total_spend + :saleAmount, amount_to_add = amount_to_add + :saleAmount, last_visit = :timestamp WHERE customer_id = :customerId AND org_id = :orgId")
    suspend fun updateCustomerLoyaltyMetrics(customerId: Int, orgId: Int, saleAmount: Double, timestamp: Long)

    /**
     * Zeroes only the pending amount; total_spend keeps every sale.
     */
    @Query("UPDATE customers SET amount_to_add = 0.0 WHERE customer_id = :customerId AND org_id = :orgId")
    suspend fun clearPendingSyncAmount(customerId: Int, orgId: Int)
}
