/*
 * Immutable per-terminal row pairing status and balance with a cashier name.
 */
package com.example.test

data class TerminalMetric(
    val terminal_id: Int,
    val terminal_name: String,
    val status: String,
    val current_balance: Double,
    val cashier_name: String
)
