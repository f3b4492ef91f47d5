/*
 * Carries a transaction's success flag with its offline reference and optional low-stock warnings.
 */
package com.example.test

data class TransactionResult(
    val success: Boolean,
    val offlineRef: String,
    val lowStockWarnings: List<String> = emptyList()
)
