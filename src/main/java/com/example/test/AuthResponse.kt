/*
 * Response body mapped by Gson into a Kotlin object; the annotations map snake_case JSON keys onto
 * camelCase properties.
 */
package com.example.test

import com.google.gson.annotations.SerializedName

data class AuthResponse(
    val success: Boolean,
    val message: String,
    @SerializedName("user_id") val userId: Int = 0,
    @SerializedName("org_id") val orgId: Int = 0,
    @SerializedName("branch_id") val branchId: Int = 0,
    @SerializedName("plan_id") val planId: Int = 1,
    @SerializedName("subscription_status") val subStatus: String? = "trialing",
    @SerializedName("password") val passwordHash: String? = null,
    @SerializedName("onboardingToken") val onboardingToken: String? = null,
    @SerializedName("sync_secret_key") val syncSecretKey: String? = null,

    @SerializedName("device_unique_id") val deviceUniqueId: String? = null,
    @SerializedName("full_name") val fullName: String? = null,
    val email: String? = null,
    val phone: String? = null,
    @SerializedName("is_active") val isActive: Int = 0,
    @SerializedName("role_id") val roleId: Int = 0
)
