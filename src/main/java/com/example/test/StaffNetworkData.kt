/*
 * Describes one staff member's record with snake_case property names.
 */
package com.example.test

/**
 * Flag properties are nullable Ints; the suspended, deleted and PIN-changed flags default to 0
 * when omitted.
 */
data class StaffNetworkData(
    val user_id: Int,
    val org_id: Int?,
    val branch_id: Int?,
    val full_name: String,
    val email: String,
    val phone: String?,
    val role_id: Int?,
    val is_active: Int?,
    val is_suspended: Int? = 0,
    val is_deleted: Int? = 0,
    val is_pin_changed: Int? = 0,
    val screen_pin: String? = ""
)
