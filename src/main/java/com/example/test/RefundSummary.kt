/*
 * Carries refund totals; every field defaults to zero when omitted.
 */
package com.example.test

data class RefundSummary(
    val totalReversalVolume: Double = 0.0,
    val totalRefundedItems: Double = 0.0,
    val totalVoidedTicketsCount: Int = 0
)
