/*
 * Holds the shift receipts shown in reports, plus loading and error status.
 */
package com.example.test

data class ReportsDataState(
    val shiftReceipts: List<ReceiptEntity> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null
)
