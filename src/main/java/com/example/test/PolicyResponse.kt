/*
 * Wraps an API reply: success flag, nullable message, policy list.
 */
package com.example.test

data class PolicyResponse(
        val success: Boolean,
        val message: String?,
        val policies: List<PolicyDto>
)
