/*
 * PIN check result: a validity flag plus nullable status, message and manager name.
 */
package com.example.test

data class PinVerifyResponse(
    val isValid: Boolean, 
    val status: String? = null,
    val message: String? = null,
    val manager_name: String? = null
)
