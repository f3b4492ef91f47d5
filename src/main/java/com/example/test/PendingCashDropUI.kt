/*
 * Holds the same seven fields and types as PendingCashDropDto under camelCase names.
 */
package com.example.test

data class PendingCashDropUI(
    val dropId: Int,
    val sessionId: Int,
    val amount: Double,
    val status: String,
    val requestedBy: String,
    val formattedAmount: String,
    val timestamp: String
)
