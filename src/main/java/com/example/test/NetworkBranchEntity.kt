/*
 * Gson model of a branch that maps snake_case JSON keys to properties, and location may be null.
 */
package com.example.test

import com.google.gson.annotations.SerializedName

data class NetworkBranchEntity(
    @SerializedName("branch_id") val branchId: Int,
    @SerializedName("org_id") val orgId: Int,
    @SerializedName("branch_name") val branchName: String,
    @SerializedName("location") val location: String?
)
