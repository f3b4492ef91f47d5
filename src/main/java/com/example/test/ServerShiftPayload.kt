package com.example.test

/**
 * Shift record as exchanged with the server during sync.
 */
data class ServerShiftPayload(
    val session_id: Int,
    val local_shift_token: String,
    val terminal_id: String,
    val user_id: Int,
    val org_id: Int,
    val branch_id: Int,
    val terminal_signature: String?,
    val opening_balance: Double,
    val expected_cash: Double,
    val actual_closed_cash: Double?,
    val status: String,
    val opened_at: String,
    val closed_at: String?,
    val handover_status: String,
    val handover_note: String?,
    val handover_confirmed_by: Int?,
    val handover_confirmed_at: Long?,
    val dispute_flag: Int
)
