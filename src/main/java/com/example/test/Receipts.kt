/*
 * Maps server receipt and parked-sale payloads to local entities, replacing null network fields
 * with defaults; receipts are stored as already synced.
 */
package com.example.test

import java.text.SimpleDateFormat
import java.util.Locale

fun ReceiptNetworkData.toEntity(): ReceiptEntity {
    val dateLong = try {
        // Parse created_at into epoch millis, falling back to the current time
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // Both a null parse result and a thrown exception fall back to the current time, so a bad
        // created_at never stops the mapping.
        sdf.parse(this.created_at)?.time ?: System.currentTimeMillis()
    } catch (e: Exception) {
        System.currentTimeMillis()
    }

    // A missing receipt number is built from the id, e.g. id 42 gives "RCPT-42"; null money fields
    // become "0.00".
    return ReceiptEntity(
        receiptId = this.receipt_id.toLong(),
        receiptNumber = this.receipt_number ?: "RCPT-${this.receipt_id}",
        offlineRef = this.offline_ref,
        orgId = this.org_id,
        branchId = this.branch_id,
        userId = this.user_id,
        terminalId = this.terminal_id,
        localShiftId = 0,
        sessionId = this.session_id,
        amount = this.amount ?: "0.00",
        cashTendered = this.cash_tendered ?: "0.00",
        changeDue = this.change_due ?: "0.00",
        paymentMethod = this.payment_method,
        prevHash = this.prev_hash,
        txHash = this.tx_hash,
        internalNote = this.internal_note,
        terminalSig = this.terminal_sig,
        confirmationToken = this.confirmation_token,
        totalVat = this.total_vat ?: 0.0,
        mraSig = this.mra_sig,
        is_refunded = this.is_refunded ?: 0,
        createdAt = dateLong,
        isSynced = 1,
        usedSyncKey = this.used_sync_key
    )
}

fun ParkedNetworkData.toEntity(): ParkedSale {
    // Terminal, user and total are zeroed and created_at is the mapping time; a missing customer
    // name becomes "Guest".
    return ParkedSale(
        park_id = this.park_id,
        org_id = this.org_id,
        terminal_id = 0,
        user_id = 0,
        branch_id = this.branch_id,
        customer_name = this.customer_name ?: "Guest",
        cart_data = this.cart_json,
        total_amount = 0.0,
        created_at = System.currentTimeMillis()
    )
}
