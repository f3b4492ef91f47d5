/*
 * Request body for closing a shift, turned into JSON by Gson under the snake_case names given in
 * each SerializedName annotation.
 */
package com.example.test

import com.google.gson.annotations.SerializedName

data class CloseShiftRequest(
    @SerializedName("server_session_id") val serverSessionId: Int?,
    @SerializedName("terminal_id") val terminalId: Int,
    @SerializedName("user_id") val userId: Int,
    @SerializedName("closing_balance") val closingBalance: Double,
    @SerializedName("expected_cash") val expectedCash: Double,
    @SerializedName("closed_at") val closedAt: String,
    @SerializedName("session_key") val sessionKey: String
)
