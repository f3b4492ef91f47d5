/*
 * Gson model of a permission, which carries the feature_id of the feature it belongs under.
 */
package com.example.test

import com.google.gson.annotations.SerializedName

data class NetworkPermission(
    @SerializedName("permission_id") val permissionId: Int,
    @SerializedName("feature_id") val featureId: Int,
    @SerializedName("permission_key") val permissionKey: String,
    @SerializedName("permission_name") val permissionName: String
)
