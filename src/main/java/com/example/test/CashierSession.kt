/*
 * Records one cashier's session: login and optional logout time, opening and optional closing
 * balance, payment totals keyed by string, and status.
 */
package com.example.test

data class CashierSession(
    val sessionId: String,
    val cashierName: String,
    val loginTime: String,
    val logoutTime: String?,
    val openingBalance: Double,
    val closingBalance: Double?,
    val paymentMethodSummary: Map<String, Double>,
    val status: String
)
