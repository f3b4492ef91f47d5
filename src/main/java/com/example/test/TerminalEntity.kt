/*
 * Holds one terminal's stored record as an immutable data class whose equality and copy use all
 * nineteen properties.
 */
package com.example.test

/**
 * Only org_id, branch_id and terminal_name lack defaults, and branch_id must be passed even when
 * null. Defaults give a closed, active, available, verified terminal with zero balances.
 */
data class TerminalEntity(
    val terminal_id: Int = 0,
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
    val local_state: String = "available",
    val sync_validation_state: String = "verified",
    val current_cashier_id: Int? = null,
    val hardware_device_id: String? = null
)
