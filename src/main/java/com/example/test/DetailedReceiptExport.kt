/*
 * Pairs a receipt with its cashier and branch names for export.
 */
package com.example.test

data class DetailedReceiptExport(
    val receipt: ReceiptEntity,
    val cashierName: String,
    val branchName: String
)
