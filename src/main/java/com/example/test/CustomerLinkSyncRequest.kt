/*
 * Holds one receipt-to-customer link, with the customer's name, as plain values.
 */
package com.example.test

data class CustomerLinkSyncRequest(
    val linkId: Long,
    val orgId: Int,
    val receiptLocalId: Long,
    val customerId: Int,
    val customerName: String
)
