/*
 * Defines the Room row for the terminals table, combining server-supplied terminal fields with
 * locally tracked session, balance and sync state.
 */
package com.example.test.tables

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index on org_id plus terminal_name makes Room reject a second row with the same name
 * within one organization.
 */
@Entity(
    tableName = "terminals",
    indices = [Index(value = ["org_id", "terminal_name"], unique = true)]
)
data class TerminalEntity(
    @PrimaryKey val terminal_id: Int = 0,
    val org_id: Int,
    val branch_id: Int?,
    val terminal_name: String,
    val device_token: String = "",
    val current_user_id: Int? = null,
    val status: String = "closed",
    val is_active: Int = 1,
    val last_sync: String? = null,

    val opening_balance: Double = 0.0,
    val expected_balance: Double = 0.0,
    val last_opened_at: String? = null,
    val last_closed_at: String? = null,
    val session_token: String? = null,
    val terminal_signature: String? = null,
    val local_state: String = "available",         // "open", "available", "closed"
    val sync_validation_state: String = "verified", // "pending", "verified", "conflicted"
    val current_cashier_id: Int? = null,
    val hardware_device_id: String? = null
)
