/*
 * Carries one recent-activity entry; the refund and flag markers default to false and the note to
 * null when absent.
 */
package com.example.test

data class RecentActivityDto(
    val id: Int,
    val terminal_id: Int,
    val user_id: Int,
    val shift_id: Int,
    val type: String,
    val title: String,
    val message: String,
    val amount: Double,
    val is_refunded: Boolean = false,
    val has_flag: Boolean = false,
    val internalNote: String? = null,
    val timestamp: String
)
