/*
 * Writes a ReceiptEntity as one receipts row using INSERT OR REPLACE, so a row with a colliding
 * key is replaced instead of failing. bind fills the 28 placeholders in the exact column order of
 * createQuery, widening Int fields to Long, and the two lists must change together when a column
 * is added or moved.
 */
package com.example.test

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class ReceiptEntityInsertAdapter : EntityInsertAdapter<ReceiptEntity>() {
  /**
   * nullif maps a receiptId of 0 to NULL instead of storing 0.
   */
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `receipts` (`receiptId`,`receiptNumber`,`offline_ref`,`orgId`,`branchId`,`userId`,`terminalId`,`localShiftId`,`sessionId`,`amount`,`cashTendered`,`changeDue`,`paymentMethod`,`prevHash`,`txHash`,`internal_note`,`terminalSig`,`confirmationToken`,`totalVat`,`mraSig`,`is_refunded`,`createdAt`,`encryptedData`,`iv`,`isSynced`,`used_sync_key`,`refund_sync_status`,`note_sync_status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Each nullable String is read into a local and sent through bindNull when absent, because
   * bindText takes a non-null String; a null offlineRef leaves offline_ref NULL, which
   * markAsSyncedByRef can never match.
   */
  protected override fun bind(statement: SQLiteStatement, entity: ReceiptEntity) {
    statement.bindLong(1, entity.receiptId)
    statement.bindText(2, entity.receiptNumber)
    val _tmpOfflineRef: String? = entity.offlineRef
    if (_tmpOfflineRef == null) {
      statement.bindNull(3)
    } else {
      statement.bindText(3, _tmpOfflineRef)
    }
    statement.bindLong(4, entity.orgId.toLong())
    statement.bindLong(5, entity.branchId.toLong())
    statement.bindLong(6, entity.userId.toLong())
    statement.bindLong(7, entity.terminalId.toLong())
    statement.bindLong(8, entity.localShiftId.toLong())
    statement.bindLong(9, entity.sessionId.toLong())
    // amount, cashTendered and changeDue are bound as text exactly as held, while totalVat at
    // position 19 goes in as a double.
    statement.bindText(10, entity.amount)
    statement.bindText(11, entity.cashTendered)
    statement.bindText(12, entity.changeDue)
    statement.bindText(13, entity.paymentMethod)
    val _tmpPrevHash: String? = entity.prevHash
    if (_tmpPrevHash == null) {
      statement.bindNull(14)
    } else {
      statement.bindText(14, _tmpPrevHash)
    }
    val _tmpTxHash: String? = entity.txHash
    if (_tmpTxHash == null) {
      statement.bindNull(15)
    } else {
      statement.bindText(15, _tmpTxHash)
    }
    val _tmpInternalNote: String? = entity.internalNote
    if (_tmpInternalNote == null) {
      statement.bindNull(16)
    } else {
      statement.bindText(16, _tmpInternalNote)
    }
    val _tmpTerminalSig: String? = entity.terminalSig
    if (_tmpTerminalSig == null) {
      statement.bindNull(17)
    } else {
      statement.bindText(17, _tmpTerminalSig)
    }
    val _tmpConfirmationToken: String? = entity.confirmationToken
    if (_tmpConfirmationToken == null) {
      statement.bindNull(18)
    } else {
      statement.bindText(18, _tmpConfirmationToken)
    }
    statement.bindDouble(19, entity.totalVat)
    val _tmpMraSig: String? = entity.mraSig
    if (_tmpMraSig == null) {
      statement.bindNull(20)
    } else {
      statement.bindText(20, _tmpMraSig)
    }
    statement.bindLong(21, entity.is_refunded.toLong())
    statement.bindLong(22, entity.createdAt)
    val _tmpEncryptedData: String? = entity.encryptedData
    if (_tmpEncryptedData == null) {
      statement.bindNull(23)
    } else {
      statement.bindText(23, _tmpEncryptedData)
    }
    val _tmpIv: String? = entity.iv
    if (_tmpIv == null) {
      statement.bindNull(24)
    } else {
      statement.bindText(24, _tmpIv)
    }
    // isSynced is written as the entity holds it, so re-inserting a receipt with 0 returns it to
    // the unsynced queries and one with 1 keeps it out.
    statement.bindLong(25, entity.isSynced.toLong())
    val _tmpUsedSyncKey: String? = entity.usedSyncKey
    if (_tmpUsedSyncKey == null) {
      statement.bindNull(26)
    } else {
      statement.bindText(26, _tmpUsedSyncKey)
    }
    // These two columns feed getReceiptsWithPendingChanges, which picks receipts where either
    // equals 1.
    statement.bindLong(27, entity.refundSyncStatus.toLong())
    statement.bindLong(28, entity.note_sync_status.toLong())
  }
}
