/*
 * Describes one row of pos_cash_drops keyed by drop_id. New entities default to status "pending",
 * requested_at set at construction, and null optional fields.
 */
package com.example.test

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "pos_cash_drops")
data class PosCashDropEntity(
    @PrimaryKey val drop_id: Int,
    val org_id: Int,
    val session_id: Int,
    val requester_id: Int,
    val amount: Double,
    val status: String = "pending",
    val requested_at: Long = System.currentTimeMillis(),
    val confirmed_at: Long? = null,
    val completed_at: Long? = null,
    val rejection_reason: String? = null
)
