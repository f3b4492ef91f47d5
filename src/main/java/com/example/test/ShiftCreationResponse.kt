/*
 * The server's reply to a shift creation request, read by Gson, with each property tied to its
 * snake_case JSON key and the status flags held as nullable integers.
 */
package com.example.test

import com.google.gson.annotations.SerializedName

data class ShiftCreationResponse(

    @SerializedName("success")
    val success: Boolean,

    @SerializedName("message")
    val message: String?,

    @SerializedName("server_session_id")
    val server_session_id: Int?,

    @SerializedName("security_lock")
    val securityLock: Boolean? = false,

    @SerializedName("is_active")
    val isActive: Int? = 1,

    @SerializedName("is_suspended")
    val isSuspended: Int? = 0,

    @SerializedName("is_deleted")
    val isDeleted: Int? = 0
)
