/*
 * Bundles five required, non-null string fields into one immutable value.
 */
package com.example.test

data class RegisterRequest(
    val full_name: String,
    val email: String,
    val pass: String,
    val phone: String,
    val device_id: String
)
