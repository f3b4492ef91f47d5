/*
 * Holds the server's reply to a receipt sync: its status and success flag, and counts of synced
 * and failed receipts.
 */
package com.example.test

import com.google.gson.annotations.SerializedName

/**
 * The annotation on shiftMappings is the one that maps a camelCase property to a snake_case key.
 */
data class ReceiptSyncResponse(
    @SerializedName("status")
    val status: String,

    @SerializedName("success")
    val success: Boolean,

    @SerializedName("synced_count")
    val synced_count: Int,

    @SerializedName("synced_refs")
    val synced_refs: List<String>?,

    @SerializedName("shift_mappings")
    val shiftMappings: Map<String, Int>? = null,

    @SerializedName("failed")
    val failed: Int,

    @SerializedName("errors")
    val errors: List<Any>? = null
)
