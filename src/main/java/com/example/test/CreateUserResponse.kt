/*
 * Holds a user-creation reply: status, message, temporary password and new user id.
 */
package com.example.test

data class CreateUserResponse(
    val status: String,
    val message: String,
    val temp_password: String,
    val user_id: Int
)
