/*
 * Holds a JSON response that Gson maps by the serialized names: a success flag and message,
 * account status flags (a security lock plus integer active, suspended and deleted markers) and a
 * last sync value. It also carries optional lists of branches, staff, terminals, items, receipts
 * and parked sales.
 */
package com.example.test

import com.google.gson.annotations.SerializedName

/**
 * Every field except success is nullable, so callers must handle null for each.
 */
data class BranchResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,

    @SerializedName("security_lock") val securityLock: Boolean? = false,
    @SerializedName("is_active") val isActive: Int? = 1,
    @SerializedName("is_suspended") val isSuspended: Int? = 0,
    @SerializedName("is_deleted") val isDeleted: Int? = 0,
    @SerializedName("last_sync") val lastSync: String? = null,

    @SerializedName("branches") val branches: List<BranchNetworkData>? = null,
    @SerializedName("staff") val staff: List<StaffNetworkData>? = null,
    @SerializedName("terminals") val terminals: List<TerminalNetworkData>? = null,
    @SerializedName("items") val items: List<RemoteItem>? = null,
    @SerializedName("receipts") val receipts: List<ReceiptNetworkData>? = null,
    @SerializedName("parked_sales") val parkedSales: List<ParkedNetworkData>? = null
)
