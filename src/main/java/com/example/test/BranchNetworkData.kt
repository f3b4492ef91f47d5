/*
 * Flat record pairing a branch's details with one terminal's state, balances and session fields,
 * under snake_case property names.
 */
package com.example.test

/**
 * Only branch_id, org_id and created_at are non-null; every other field, including the balances
 * and is_active, may be null and needs a check before use.
 */
data class BranchNetworkData(
    val branch_id: Int,
    val manager_id: Int?,
    val org_id: Int,
    val branch_name: String?,
    val mra_site_id: String?,
    val physical_address: String?,
    val contact_number: String?,
    val is_active: Int?,
    val created_at: String,
    val terminal_id: Int?,
    val terminal_name: String?,
    val device_token: String?,
    val current_user_id: Int?,
    val status: String?,
    val opening_balance: Double?,
    val expected_balance: Double?,
    val last_opened_at: String?,
    val last_closed_at: String?,
    val last_sync: String?,
    val session_token: String?,
    val terminal_signature: String?
)
