/*
 * Holds a subscription's expiry and status, read by Gson from snake_case keys; either value may be
 * null.
 */
package com.example.test

import com.google.gson.annotations.SerializedName

data class SubscriptionData(
    @SerializedName("expires_at") val expiresAt: String?,
    @SerializedName("status") val status: String?
)
