/*
 * Carries one receipt as plain values: ids as Int, money amounts and hashes as nullable Strings,
 * and total_vat alone as a nullable Double.
 */
package com.example.test

/**
 * Only internal_note has a default (null), so every other field must be passed when it is built in
 * Kotlin.
 */
data class ReceiptNetworkData(
    val receipt_id: Int,
    val receipt_number: String?,
    val offline_ref: String?,
    val org_id: Int,
    val branch_id: Int,
    val user_id: Int,
    val terminal_id: Int,
    val session_id: Int,
    val total_vat: Double?,
    val amount: String?,
    val cash_tendered: String?,
    val change_due: String?,
    val payment_method: String,
    val is_refunded: Int?,
    val created_at: String,
    val prev_hash: String?,
    val tx_hash: String?,
    val terminal_sig: String?,
    val mra_sig: String?,
    val confirmation_token: String?,
    val used_sync_key: String?,
    val internal_note: String? = null
)
