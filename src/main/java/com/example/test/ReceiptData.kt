/*
 * Holds one sale's receipt values: payment totals, cart items, and optional branch, organization,
 * customer and campaign fields, which default to null or false.
 */
package com.example.test

/**
 * Being a data class, it gets value equality, copy and toString from these constructor properties.
 */
data class ReceiptData(
    val invoiceNo: String,
    val offlineRef: String,
    val cashierName: String,
    val paymentMethod: String,
    val tenderedAmount: Double,
    val finalTotal: Double,
    val changeDue: Double,
    val items: List<CartItem>,
    val vsdc: String? = null,
    val qrUrl: String? = null,
    val branch: BranchEntity? = null,
    val organization: Organization? = null,
    val customerId: Int? = null,
    val customerName: String? = null,
    val attachedCampaignName: String? = null,
    val hasEarnedEntry: Boolean = false
)
