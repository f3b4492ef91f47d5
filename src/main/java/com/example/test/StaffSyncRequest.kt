/*
 * Carries staff records for a sync; SerializedName gives each field its snake_case JSON key.
 */
package com.example.test

import com.google.gson.annotations.SerializedName

data class StaffSyncRequest(
    @SerializedName("org_id") val orgId: Int,
    @SerializedName("user_id") val userId: Int,
    @SerializedName("last_sync") val lastSync: String,
    @SerializedName("staff_data") val staffData: List<StaffNetworkData>
)
