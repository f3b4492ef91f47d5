/*
 * Immutable state for one terminal; isLocked is false unless given.
 */
package com.example.test

data class TerminalInfoState(
    val id: Int,
    val name: String,
    val status: String,
    val balance: Double,
    val cashier: String,
    val isLocked: Boolean = false
)
