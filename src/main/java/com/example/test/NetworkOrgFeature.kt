/*
 * Gson model of an organisation feature from snake_case JSON, where enabled arrives as an integer
 * rather than a boolean.
 */
package com.example.test

import com.google.gson.annotations.SerializedName

data class NetworkOrgFeature(
    @SerializedName("feature_id") val featureId: Int,
    @SerializedName("feature_key") val featureKey: String,
    @SerializedName("feature_name") val featureName: String,
    @SerializedName("module_group") val moduleGroup: String,
    @SerializedName("enabled") val enabled: Int
)
