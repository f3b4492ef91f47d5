/*
 * Holds one Room row of the customers table, scoped by org_id; the DAO adds each sale to both
 * total_spend and amount_to_add, while clearPendingSyncAmount zeroes only amount_to_add.
 */
package com.example.test

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * customer_id defaults to 0 so Room generates the key on insert, and is_synced defaults to 0, so
 * getUnsyncedCustomers returns new rows for their org_id.
 */
@Entity(tableName = "customers")
data class Customer(
    @PrimaryKey(autoGenerate = true) val customer_id: Int = 0,
    val org_id: Int,
    val home_branch_id: Int,
    val customer_code: String,
    val name: String,
    val phone: String,
    val phone_iv: String? = null,
    val phone_hash: String? = null,
    val email: String? = null,
    val email_iv: String? = null,
    val address: String? = null,
    val address_iv: String? = null,
    val is_loyalty: Int = 0,
    val total_spend: Double = 0.0,
    val amount_to_add: Double = 0.0,
    val last_visit: Long? = null,
    val notes: String? = null,
    val is_active: Int = 1,
    val created_at: Long = System.currentTimeMillis(),
    val usedSyncKey: String? = null,
    val is_synced: Int = 0
)
