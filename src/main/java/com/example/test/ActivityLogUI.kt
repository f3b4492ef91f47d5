package com.example.test

// Activity Log data class
data class ActivityLogUI(
    val id: Int,
    val terminalId: Int,
    val userId: Int,
    val shiftId: Int,
    val type: String,
    val title: String,
    val message: String,
    val amount: Double,
    val isRefunded: Boolean = false,
    val hasFlag: Boolean = false,
    val internalNote: String? = null,
    val timestamp: String
)
