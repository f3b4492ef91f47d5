/*
 * The Kotlin constructor defaults message and authPayload to null and branches to an empty list,
 * while success has no default.
 */
package com.example.test

import com.google.gson.annotations.SerializedName

data class OnboardingResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String? = null,
    @SerializedName("auth_payload") val authPayload: AuthPayload? = null,
    @SerializedName("branches") val branches: List<NetworkBranchEntity>? = emptyList()
)
