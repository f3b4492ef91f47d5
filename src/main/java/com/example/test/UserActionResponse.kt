/*
 * Reports a user action's success and message; affected_rows stays null unless it is supplied.
 */
package com.example.test

data class UserActionResponse(
    val success: Boolean,
    val message: String,
    val affected_rows: Int? = null
)
