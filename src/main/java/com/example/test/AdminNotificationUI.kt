package com.example.test

// Admin notification data class
data class AdminNotificationUI(
    val id: Int,
    val userId: Int,
    val shiftId: Int,
    val title: String,
    val message: String,
    val type: String,
    val expectedCash: Double,
    val formattedExpectedCash: String,
    val timestamp: String
)
