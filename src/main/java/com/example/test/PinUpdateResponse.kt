/*
 * Outcome of a PIN change: a success flag and a message.
 */
package com.example.test

data class PinUpdateResponse(
    val success: Boolean,
    val message: String
)
