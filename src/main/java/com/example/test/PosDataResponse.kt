/*
 * Gson model of the server's POS data response, with each field mapped by its SerializedName key:
 * success and change flags, server time, currency, optional config and the items. isActive,
 * isSuspended and isDeleted are integer flags with defaults of 1, 0 and 0.
 */
package com.example.test

import com.google.gson.annotations.SerializedName

data class PosDataResponse(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("has_changes") val hasChanges: Boolean? = true,
    @SerializedName("server_time") val server_time: String?,
    @SerializedName("currency") val currency: String,
    @SerializedName("config") val config: PosConfig?,
    @SerializedName("items") val items: List<RemoteItem> = emptyList(),
    @SerializedName("security_lock") val securityLock: Boolean? = false,
    @SerializedName("is_active") val isActive: Int? = 1,
    @SerializedName("is_suspended") val isSuspended: Int? = 0,
    @SerializedName("is_deleted") val isDeleted: Int? = 0
)
