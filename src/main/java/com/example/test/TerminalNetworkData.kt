/*
 * Holds one terminal record under snake_case property names; apart from terminal_id, org_id and
 * terminal_name, every field is nullable, and balances and times are kept as strings.
 */
package com.example.test

data class TerminalNetworkData(
    val terminal_id: Int,
    val org_id: Int,
    val branch_id: Int?,
    val terminal_name: String,
    val device_token: String?,
    val current_user_id: Int?,
    val status: String?,
    val is_active: Int?,
    val last_sync: String?,
    val opening_balance: String?,
    val expected_balance: String?,
    val last_opened_at: String?,
    val last_closed_at: String?,
    val session_token: String?,
    val terminal_signature: String?
)
