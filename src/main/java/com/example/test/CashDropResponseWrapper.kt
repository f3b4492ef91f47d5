/*
 * Result of a cash drop: success flag, message, and optional status, session and drop ids.
 */
package com.example.test

data class CashDropResponseWrapper(
    val success: Boolean,
    val message: String,
    val status: String?,
    val server_session_id: Int?,
    val drop_id: Int?
)
