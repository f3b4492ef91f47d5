/*
 * The property names match the JSON keys directly, and every field may be null.
 */
package com.example.test

data class NotificationPayloadDto(
    val invoice_no: String?,
    val offline_ref: String?,
    val cash_tendered: Double?,
    val change_due: Double?
)
