/*
 * Holds a success flag and message; the timestamp defaults to the current epoch milliseconds when
 * built in Kotlin.
 */
package com.example.test

import com.google.gson.annotations.SerializedName

data class StandardActionResponse(
    @SerializedName("success")
    val success: Boolean,

    @SerializedName("message")
    val message: String,

    @SerializedName("timestamp")
    val timestamp: Long = System.currentTimeMillis()
)
