/*
 * Models a login reply; Gson reads authPayload from JSON key auth_payload.
 */
package com.example.test

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    val success: Boolean,
    val message: String? = null,
    @SerializedName("auth_payload")
    val authPayload: AuthPayload? = null
)
