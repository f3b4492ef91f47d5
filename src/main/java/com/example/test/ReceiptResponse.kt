/*
 * Models a server reply holding a success flag, an optional message, and nullable receipt and
 * parked-sale lists.
 */
package com.example.test

import com.google.gson.annotations.SerializedName

/**
 * A missing JSON key leaves its list null rather than empty.
 */
data class ReceiptResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("receipts") val receipts: List<ReceiptEntity>?,
    @SerializedName("parked_sales") val parkedSales: List<ParkedSale>?
)
