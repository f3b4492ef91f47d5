/*
 * Describes one receipt as a flat record that Gson turns into JSON. It carries invoice and user
 * identity, session and terminal ids, optional encrypted data with its iv and key marker,
 * signatures, a prev_hash and tx_hash pair, shift cash balances and the payment method.
 */
package com.example.test

import com.google.gson.annotations.SerializedName

data class ReceiptSyncPayload(
    @SerializedName("offline_ref")
    val offline_ref: String?,

    @SerializedName("invoice_no")
    val invoice_no: String,

    @SerializedName("user_id")
    val user_id: Int,

    @SerializedName("created_at")
    val created_at: String,

    @SerializedName("encrypted_data")
    val encrypted_data: String?,

    val iv: String?,

    @SerializedName("used_sync_key")
    val used_sync_key: String?,

    @SerializedName("mra_signature")
    val mra_signature: String?,

    @SerializedName("mra_terminal_code")
    val mra_terminal_code: String = "10",

    @SerializedName("session_id")
    val session_id: Int,

    @SerializedName("terminal_id")
    val terminal_id: Int,

    @SerializedName("terminal_sig")
    val terminal_sig: String?,

    @SerializedName("total_vat")
    val total_vat: Double,

    @SerializedName("total_discount")
    val total_discount: Double = 0.0,

    @SerializedName("net_amount")
    val net_amount: String,

    @SerializedName("prev_hash")
    val prev_hash: String?,

    @SerializedName("tx_hash")
    val tx_hash: String?,

    @SerializedName("shift_reference")
    val shift_reference: String,

    @SerializedName("opening_balance")
    val opening_balance: Double,

    @SerializedName("expected_balance")
    val expected_balance: Double,

    @SerializedName("cash_tendered")
    val cash_tendered: Double,

    @SerializedName("change_due")
    val change_due: Double,

    @SerializedName("payment_method")
    val payment_method: String,

    @SerializedName("internal_note")
    val internal_note: String? = null
)
