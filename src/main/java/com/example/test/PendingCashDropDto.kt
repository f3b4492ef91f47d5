/*
 * Plain record of a pending cash drop with snake_case field names.
 */
package com.example.test

data class PendingCashDropDto(
    val drop_id: Int,
    val session_id: Int,
    val amount: Double,
    val status: String,
    val requested_by: String,
    val formatted_amount: String,
    val timestamp: String
)
