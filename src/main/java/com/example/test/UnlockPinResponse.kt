/*
 * Reports whether a PIN unlock succeeded, with an optional message that defaults to null.
 */
package com.example.test

data class UnlockPinResponse(
    val success: Boolean,
    val message: String? = null
)
