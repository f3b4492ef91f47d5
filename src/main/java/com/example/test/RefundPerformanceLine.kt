/*
 * Describes one refunded item line; every field defaults to zero or an empty string, so partial
 * data still constructs.
 */
package com.example.test

data class RefundPerformanceLine(
    val salesId: Int = 0,
    val receiptId: String = "",
    val branchId: Int = 0,
    val itemName: String = "",
    val quantityRefunded: Double = 0.0,
    val reversalAmount: Double = 0.0,
    val refundDate: String = "",
    val refundReason: String = "",
    val authorizedBy: String = ""
)
