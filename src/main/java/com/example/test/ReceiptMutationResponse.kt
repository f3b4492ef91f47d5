/*
 * Result of a receipt mutation: success flag with optional message, receipt number and mutation
 * type.
 */
package com.example.test

data class ReceiptMutationResponse(
    val success: Boolean,
    val message: String?,
    val receipt_number: String? = null,
    val mutation_type: String? = null
)
