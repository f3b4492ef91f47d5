/*
 * Gson serializes this onboarding body under the snake_case keys from @SerializedName, carrying
 * the onboarding token, password, organisation details and the device's unique id.
 */
package com.example.test

import com.google.gson.annotations.SerializedName

data class OnboardingRequest(
    @SerializedName("org_id") val orgId: Int,
    @SerializedName("user_id") val userId: Int,
    @SerializedName("onboarding_token") val onboardingToken: String,
    @SerializedName("password") val password: String,
    @SerializedName("business_type") val businessType: String,
    @SerializedName("org_name") val orgName: String,
    @SerializedName("city") val city: String,
    @SerializedName("address") val address: String,
    @SerializedName("device_unique_id") val deviceUniqueId: String
)
