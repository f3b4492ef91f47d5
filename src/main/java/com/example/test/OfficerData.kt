/*
 * Gson maps the user_id, username, role and pin JSON keys onto these properties.
 */
package com.example.test

import com.google.gson.annotations.SerializedName

data class OfficerData(
    @SerializedName("user_id") val userId: Int,
    @SerializedName("username") val username: String,
    @SerializedName("role") val role: String,
    @SerializedName("pin") val pin: String
)
