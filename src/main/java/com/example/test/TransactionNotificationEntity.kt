/*
 * Notification for one cash transaction; id defaults to 0, timestamp to creation time in epoch
 * milliseconds, and isPushed is an Int flag starting at 0.
 */
package com.example.test

data class TransactionNotificationEntity(
    val id: Int = 0,
    val orgId: Int,
    val userId: Int,

    val shiftId: Int?,
    val title: String,
    val message: String,
    val transactionType: String,

    val currentExpectedCash: Double,

    val timestamp: Long = System.currentTimeMillis(),
    val isPushed: Int = 0,
    val payload: String,

    val isRead: Boolean = false,
    val note: String? = null
)
