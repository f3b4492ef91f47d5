/*
 * Holds the result of an upgrade; the transaction ID, plan, amount and message may all be null.
 */
package com.example.test

import com.google.gson.annotations.SerializedName

/**
 * Gson maps snake_case JSON keys such as transaction_id onto these camelCase properties.
 */
data class UpgradeResponse(
    @SerializedName("status") val status: String,
    @SerializedName("success") val success: Boolean,
    @SerializedName("transaction_id") val transactionId: String?,
    @SerializedName("plan_id") val planId: Int?,
    @SerializedName("amount") val amount: Double?,
    @SerializedName("message") val message: String?
)
