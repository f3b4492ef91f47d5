/*
 * Holds one receipt as an immutable value: ids for org, branch, user, terminal, shift and session,
 * money amounts stored as strings, optional hash, signature and token fields, and integer flags
 * for sync, refund and note sync.
 */
package com.example.test

/**
 * createdAt is set from the clock when an instance is built without it; copy() keeps the old
 * value.
 */
data class ReceiptEntity(
    val receiptId: Long = 0,
    val receiptNumber: String,
    val offlineRef: String?,
    val orgId: Int,
    val branchId: Int,
    val userId: Int,
    val terminalId: Int,
    val localShiftId: Int,
    val sessionId: Int,
    val amount: String,
    val cashTendered: String,
    val changeDue: String,
    val paymentMethod: String,
    val prevHash: String?,
    val txHash: String?,
    val internalNote: String?,
    val terminalSig: String?,
    val confirmationToken: String?,
    val totalVat: Double = 0.0,
    val mraSig: String?,
    val is_refunded: Int = 0,
    val createdAt: Long = System.currentTimeMillis(),

    val encryptedData: String? = null,
    val iv: String? = null,
    val isSynced: Int = 0,
    val usedSyncKey: String? = null,

    val refundSyncStatus: Int = 0,
    val note_sync_status: Int = 0

)
