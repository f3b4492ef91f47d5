/*
 * Defines the Room entity for the "shifts" table, where each row records one shift's identifiers,
 * cash figures, timestamps, sync state and handover state. The unique index on local_shift_token
 * allows at most one row per token, and the other indices speed lookups by user, terminal, sync
 * status, status and handover status.
 */
package com.example.test

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Shift lifecycle table.
 */

@Entity(
    tableName = "shifts",
    indices = [
        Index(value = ["local_shift_token"], unique = true),
        Index(value = ["user_id"]),
        Index(value = ["terminal_id"]),
        Index(value = ["sync_status"]),
        Index(value = ["status"]),
        Index(value = ["handover_status"])
    ]
)
/**
 * A new row starts with id 0, which Room replaces with a generated key on insert, along with
 * status "open", sync_status and handover_status "pending", and dispute_flag 0.
 */
data class PosShiftEntity(

    // PRIMARY KEY
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,

    /**
     * Linked server shift session
     */
    val server_session_id: Int? = null,

    // OFFLINE SHIFT TOKEN
    val local_shift_token: String,

    // IDENTIFIERS
    val terminal_id: String,
    val user_id: Int,
    val org_id: Int,
    val branch_id: Int,

    // SECURITY
    val terminal_signature: String?,

    // CASH TRACKING
    val opening_balance: Double,
    val expected_cash: Double,
    val actual_closed_cash: Double? = null,


    // STATUS
    val status: String = "open",


    // TIMESTAMPS
    val opened_at: String,
    val closed_at: String? = null,


    // SYNC STATUS
    val sync_status: String = "pending",


    // HANDOVER TRACKING
    val handover_status: String = "pending",
    val handover_note: String? = null,
    val handover_confirmed_by: Int? = null,
    val handover_confirmed_at: Long? = null,
    val dispute_flag: Int = 0
)
