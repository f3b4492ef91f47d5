/*
 * Parses a sales reply via Gson into a success flag, an optional message, and nullable lists of
 * receipts and parked sales.
 */
package com.example.test

import com.google.gson.annotations.SerializedName

data class SalesResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("receipts") val receipts: List<ReceiptEntity>?,
    @SerializedName("parked_sales") val parkedSales: List<ParkedSale>?
)
