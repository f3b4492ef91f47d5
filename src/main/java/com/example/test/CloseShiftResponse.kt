/*
 * Reply to a shift-close request, read from snake_case JSON keys; message and session id may be
 * null.
 */
package com.example.test

import com.google.gson.annotations.SerializedName

data class CloseShiftResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("session_id") val sessionId: Int?,
    @SerializedName("handover_status") val handoverStatus: String? = "pending",
    @SerializedName("dispute_flag") val disputeFlag: Int? = 0
)
