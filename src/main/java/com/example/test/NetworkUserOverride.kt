/*
 * Gson model of a per-user override of a feature, where permissionId and reason may be absent and
 * enabled is an integer.
 */
package com.example.test

import com.google.gson.annotations.SerializedName

data class NetworkUserOverride(
    @SerializedName("override_id") val overrideId: Int,
    @SerializedName("feature_id") val featureId: Int,
    @SerializedName("permission_id") val permissionId: Int?,
    @SerializedName("enabled") val enabled: Int,
    @SerializedName("reason") val reason: String?
)
