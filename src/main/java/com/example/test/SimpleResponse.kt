/*
 * A generic reply made of a success flag plus an optional status and message.
 */
package com.example.test

data class SimpleResponse(
    val success: Boolean,
    val status: String? = null,
    val message: String? = null
)
