/*
 * Stores and reads point-of-sale receipts, their customer links and parked sales in a Room SQLite
 * database through the ReceiptDao contract. Writes go either to insert adapters built once in the
 * constructor or to a single prepared UPDATE, and each runs inside a write transaction. Reads
 * prepare SQL, bind arguments from index 1, look up result columns by name, copy each row into a
 * ReceiptEntity and close the statement in a finally block. Receipt-with-items reads scan the
 * receipt rows twice around one batched org_sales query, joined through a shared LongSparseArray
 * keyed by receiptId. Sync state lives in the isSynced, refund_sync_status, note_sync_status and
 * is_synced flags, which the mark methods set.
 */
package com.example.test

import androidx.collection.LongSparseArray
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements ReceiptDao for a single RoomDatabase. Its only state is the database handle and three
 * insert adapters. All four are assigned once in init and never reassigned, so every call works on
 * the connection Room passes into its block rather than on per-call fields.
 */
@Suppress(
  "CAST_NEVER_SUCCEEDS",
  "UNCHECKED_CAST",
  "DEPRECATION",
  "REDUNDANT_PROJECTION",
  "REMOVAL",
  "UNREACHABLE_CODE",
)
public class ReceiptDao_Impl(
  __db: RoomDatabase,
) : ReceiptDao {
  /**
   * This is the database every method runs against. performSuspending, performBlocking and
   * createFlow use it to get a connection and, where asked, a transaction.
   */
  private val __db: RoomDatabase

  /**
   * Writes one or many ReceiptEntity rows. Both insertReceipt and upsertReceipts share it, so both
   * follow its INSERT OR IGNORE rule.
   */
  private val __insertAdapterOfReceiptEntity: EntityInsertAdapter<ReceiptEntity>

  /**
   * Writes ReceiptCustomerLinkEntity rows. Only insertReceiptCustomerLink uses it.
   */
  private val __insertAdapterOfReceiptCustomerLinkEntity:
      EntityInsertAdapter<ReceiptCustomerLinkEntity>

  /**
   * Writes ParkedSale rows for upsertParkedSales. Its SQL and binding belong to
   * ParkedSaleInsertAdapter rather than to the object literals built in init.
   */
  private val __insertAdapterOfParkedSale: EntityInsertAdapter<ParkedSale>
  init {
    // The constructor parameter shadows the field, so the explicit this. is what actually stores
    // the database. The adapters are assigned after it.
    this.__db = __db
    this.__insertAdapterOfReceiptEntity = object : EntityInsertAdapter<ReceiptEntity>() {
      // Lists 28 columns in a fixed order. nullif(?, 0) turns a receiptId of 0 into NULL, so
      // SQLite assigns the next rowid, while any other id is stored as given. OR IGNORE skips,
      // without raising, a row that would break the primary key or another constraint. Example:
      // receiptId 0 inserts a new row; receiptId 42 when 42 already exists inserts nothing and
      // leaves the stored row as it was.
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `receipts` (`receiptId`,`receiptNumber`,`offline_ref`,`orgId`,`branchId`,`userId`,`terminalId`,`localShiftId`,`sessionId`,`amount`,`cashTendered`,`changeDue`,`paymentMethod`,`prevHash`,`txHash`,`internal_note`,`terminalSig`,`confirmationToken`,`totalVat`,`mraSig`,`is_refunded`,`createdAt`,`encryptedData`,`iv`,`isSynced`,`used_sync_key`,`refund_sync_status`,`note_sync_status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds parameters 1 to 28 in the same order as the column list. A new column needs both a
      // name in the SQL and a bind here at the matching index; otherwise every later value shifts
      // into the wrong column.
      protected override fun bind(statement: SQLiteStatement, entity: ReceiptEntity) {
        // A default id of 0 is bound as 0, and the nullif in the SQL turns it into NULL.
        statement.bindLong(1, entity.receiptId)
        statement.bindText(2, entity.receiptNumber)
        // Each nullable text field is copied to a local first, so the null check and the bind see
        // the same value. A null is bound as SQL NULL, not as an empty string.
        val _tmpOfflineRef: String? = entity.offlineRef
        if (_tmpOfflineRef == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpOfflineRef)
        }
        // Int ids are widened to Long because the statement binds integers only as 64-bit values.
        statement.bindLong(4, entity.orgId.toLong())
        statement.bindLong(5, entity.branchId.toLong())
        statement.bindLong(6, entity.userId.toLong())
        statement.bindLong(7, entity.terminalId.toLong())
        statement.bindLong(8, entity.localShiftId.toLong())
        statement.bindLong(9, entity.sessionId.toLong())
        // amount, cashTendered and changeDue are stored as text, exactly as the entity holds them,
        // with no rounding or parsing. searchReceipts later matches amount with LIKE against this
        // same text.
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
        // totalVat is the only floating-point receipt column. It is bound as a double, unlike the
        // text money fields above.
        statement.bindDouble(19, entity.totalVat)
        val _tmpMraSig: String? = entity.mraSig
        if (_tmpMraSig == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpMraSig)
        }
        // is_refunded is an Int flag. getReceiptsWithPendingChanges tests it for the value 1, so
        // only 1 counts as refunded in the queries here.
        statement.bindLong(21, entity.is_refunded.toLong())
        // createdAt is bound as a Long. getDailyReceiptCount divides it by 1000, and
        // getAllReceipts, searchReceipts and the batch query sort on it.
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
        // isSynced is stored as the entity holds it. The unsynced queries select 0, and
        // markReceiptSynced and markAsSyncedByRef set it to 1.
        statement.bindLong(25, entity.isSynced.toLong())
        val _tmpUsedSyncKey: String? = entity.usedSyncKey
        if (_tmpUsedSyncKey == null) {
          statement.bindNull(26)
        } else {
          statement.bindText(26, _tmpUsedSyncKey)
        }
        // Both sync status ints are written as given. markReceiptMutationSynced later sets both to
        // 1 together.
        statement.bindLong(27, entity.refundSyncStatus.toLong())
        statement.bindLong(28, entity.note_sync_status.toLong())
      }
    }
    // Uses the same nullif and OR IGNORE pattern as receipts: a linkId of 0 gets a new rowid, and
    // a row that clashes with a constraint is dropped silently.
    this.__insertAdapterOfReceiptCustomerLinkEntity = object :
        EntityInsertAdapter<ReceiptCustomerLinkEntity>() {
      // Lists six columns. receiptLocalId holds the receipt's key, and is_synced is the flag that
      // getUnsyncedCustomerLinks filters on and markLinkSynced sets.
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `receipt_customer_links` (`linkId`,`orgId`,`receiptLocalId`,`customerId`,`customerName`,`is_synced`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ReceiptCustomerLinkEntity) {
        statement.bindLong(1, entity.linkId)
        statement.bindLong(2, entity.orgId.toLong())
        // receiptLocalId is a Long and is bound without narrowing, so receipt ids beyond Int range
        // keep their full value.
        statement.bindLong(3, entity.receiptLocalId)
        statement.bindLong(4, entity.customerId.toLong())
        statement.bindText(5, entity.customerName)
        statement.bindLong(6, entity.is_synced.toLong())
      }
    }
    // OR REPLACE: saving a parked sale again with its existing park_id overwrites every column;
    // a park_id of 0 still means a new row.
    this.__insertAdapterOfParkedSale = ParkedSaleInsertAdapter()
  }

  /**
   * Inserts one receipt in a write transaction (read-only false, transaction true). It returns the
   * new rowid, which for receiptId 0 is the id SQLite assigned. When OR IGNORE skips the row,
   * Room's insertAndReturnId gives -1, so callers must check for -1 before using the value as a
   * key.
   */
  public override suspend fun insertReceipt(receipt: ReceiptEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfReceiptEntity.insertAndReturnId(_connection, receipt)
    _result
  }

  /**
   * Returns nothing, so a link dropped by OR IGNORE cannot be told apart from one that was stored.
   */
  public override suspend fun insertReceiptCustomerLink(link: ReceiptCustomerLinkEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfReceiptCustomerLinkEntity.insert(_connection, link)
  }

  /**
   * Inserts the whole list in one transaction through the receipt adapter. Because that adapter
   * uses INSERT OR IGNORE, a receipt whose key already exists keeps its stored values and is not
   * overwritten. An empty list inserts nothing.
   */
  public override suspend fun upsertReceipts(receipts: List<ReceiptEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfReceiptEntity.insert(_connection, receipts)
  }

  /**
   * Stores the whole list in one transaction. The adapter's own SQL decides what happens to rows
   * that already exist.
   */
  public override suspend fun upsertParkedSales(parkedSales: List<ParkedSale>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfParkedSale.insert(_connection, parkedSales)
  }

  /**
   * Returns every link of one org still flagged is_synced = 0. The SQL has no ORDER BY, so the
   * order of the list is whatever SQLite returns.
   */
  public override suspend fun getUnsyncedCustomerLinks(orgId: Int): List<ReceiptCustomerLinkEntity> {
    val _sql: String = "SELECT * FROM receipt_customer_links WHERE is_synced = 0 AND orgId = ?"
    // Read-only call without a transaction, because one SELECT is all it needs.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId.toLong())
        // Columns are looked up by name after preparing, so SELECT * may return them in any order.
        // A missing column throws here, before any row is read.
        val _columnIndexOfLinkId: Int = getColumnIndexOrThrow(_stmt, "linkId")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfReceiptLocalId: Int = getColumnIndexOrThrow(_stmt, "receiptLocalId")
        val _columnIndexOfCustomerId: Int = getColumnIndexOrThrow(_stmt, "customerId")
        val _columnIndexOfCustomerName: Int = getColumnIndexOrThrow(_stmt, "customerName")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "is_synced")
        val _result: MutableList<ReceiptCustomerLinkEntity> = mutableListOf()
        // step() moves to the next row and returns false after the last one. An empty result
        // therefore gives an empty list, never null.
        while (_stmt.step()) {
          val _item: ReceiptCustomerLinkEntity
          val _tmpLinkId: Long
          _tmpLinkId = _stmt.getLong(_columnIndexOfLinkId)
          val _tmpOrgId: Int
          // toInt() keeps only the low 32 bits of the stored value. Values written by the adapter
          // above come from Int fields and round-trip unchanged.
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpReceiptLocalId: Long
          _tmpReceiptLocalId = _stmt.getLong(_columnIndexOfReceiptLocalId)
          val _tmpCustomerId: Int
          _tmpCustomerId = _stmt.getLong(_columnIndexOfCustomerId).toInt()
          val _tmpCustomerName: String
          // Read with no isNull check because customerName is non-null in the entity and is always
          // bound as text.
          _tmpCustomerName = _stmt.getText(_columnIndexOfCustomerName)
          val _tmpIs_synced: Int
          _tmpIs_synced = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          _item = ReceiptCustomerLinkEntity(_tmpLinkId,_tmpOrgId,_tmpReceiptLocalId,_tmpCustomerId,_tmpCustomerName,_tmpIs_synced)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or read
        // throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns the receipt with the largest receiptId, or null when the table is empty. This is the
   * newest insert only while ids grow in insertion order; createdAt plays no part in the choice.
   */
  public override suspend fun getLastReceipt(): ReceiptEntity? {
    val _sql: String = "SELECT * FROM receipts ORDER BY receiptId DESC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // All 28 receipt columns are resolved once, before stepping. Every receipt query below
        // repeats this same list, so renaming a column means changing each of them and the insert
        // SQL.
        val _columnIndexOfReceiptId: Int = getColumnIndexOrThrow(_stmt, "receiptId")
        val _columnIndexOfReceiptNumber: Int = getColumnIndexOrThrow(_stmt, "receiptNumber")
        val _columnIndexOfOfflineRef: Int = getColumnIndexOrThrow(_stmt, "offline_ref")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branchId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminalId")
        val _columnIndexOfLocalShiftId: Int = getColumnIndexOrThrow(_stmt, "localShiftId")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfCashTendered: Int = getColumnIndexOrThrow(_stmt, "cashTendered")
        val _columnIndexOfChangeDue: Int = getColumnIndexOrThrow(_stmt, "changeDue")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfPrevHash: Int = getColumnIndexOrThrow(_stmt, "prevHash")
        val _columnIndexOfTxHash: Int = getColumnIndexOrThrow(_stmt, "txHash")
        val _columnIndexOfInternalNote: Int = getColumnIndexOrThrow(_stmt, "internal_note")
        val _columnIndexOfTerminalSig: Int = getColumnIndexOrThrow(_stmt, "terminalSig")
        val _columnIndexOfConfirmationToken: Int = getColumnIndexOrThrow(_stmt, "confirmationToken")
        val _columnIndexOfTotalVat: Int = getColumnIndexOrThrow(_stmt, "totalVat")
        val _columnIndexOfMraSig: Int = getColumnIndexOrThrow(_stmt, "mraSig")
        val _columnIndexOfIsRefunded: Int = getColumnIndexOrThrow(_stmt, "is_refunded")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfEncryptedData: Int = getColumnIndexOrThrow(_stmt, "encryptedData")
        val _columnIndexOfIv: Int = getColumnIndexOrThrow(_stmt, "iv")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
        val _columnIndexOfUsedSyncKey: Int = getColumnIndexOrThrow(_stmt, "used_sync_key")
        val _columnIndexOfRefundSyncStatus: Int = getColumnIndexOrThrow(_stmt, "refund_sync_status")
        val _columnIndexOfNoteSyncStatus: Int = getColumnIndexOrThrow(_stmt, "note_sync_status")
        // _result is a val assigned on both branches below. Both the found case and the empty case
        // must set it before it is returned.
        val _result: ReceiptEntity?
        if (_stmt.step()) {
          val _tmpReceiptId: Long
          _tmpReceiptId = _stmt.getLong(_columnIndexOfReceiptId)
          val _tmpReceiptNumber: String
          // receiptNumber, amount, cashTendered, changeDue and paymentMethod are read without null
          // checks, matching the unconditional bindText calls in the insert adapter.
          _tmpReceiptNumber = _stmt.getText(_columnIndexOfReceiptNumber)
          val _tmpOfflineRef: String?
          if (_stmt.isNull(_columnIndexOfOfflineRef)) {
            _tmpOfflineRef = null
          } else {
            _tmpOfflineRef = _stmt.getText(_columnIndexOfOfflineRef)
          }
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranchId: Int
          _tmpBranchId = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpTerminalId: Int
          _tmpTerminalId = _stmt.getLong(_columnIndexOfTerminalId).toInt()
          val _tmpLocalShiftId: Int
          _tmpLocalShiftId = _stmt.getLong(_columnIndexOfLocalShiftId).toInt()
          val _tmpSessionId: Int
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId).toInt()
          val _tmpAmount: String
          _tmpAmount = _stmt.getText(_columnIndexOfAmount)
          val _tmpCashTendered: String
          _tmpCashTendered = _stmt.getText(_columnIndexOfCashTendered)
          val _tmpChangeDue: String
          _tmpChangeDue = _stmt.getText(_columnIndexOfChangeDue)
          val _tmpPaymentMethod: String
          _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
          val _tmpPrevHash: String?
          if (_stmt.isNull(_columnIndexOfPrevHash)) {
            _tmpPrevHash = null
          } else {
            _tmpPrevHash = _stmt.getText(_columnIndexOfPrevHash)
          }
          val _tmpTxHash: String?
          if (_stmt.isNull(_columnIndexOfTxHash)) {
            _tmpTxHash = null
          } else {
            _tmpTxHash = _stmt.getText(_columnIndexOfTxHash)
          }
          val _tmpInternalNote: String?
          if (_stmt.isNull(_columnIndexOfInternalNote)) {
            _tmpInternalNote = null
          } else {
            _tmpInternalNote = _stmt.getText(_columnIndexOfInternalNote)
          }
          val _tmpTerminalSig: String?
          if (_stmt.isNull(_columnIndexOfTerminalSig)) {
            _tmpTerminalSig = null
          } else {
            _tmpTerminalSig = _stmt.getText(_columnIndexOfTerminalSig)
          }
          val _tmpConfirmationToken: String?
          if (_stmt.isNull(_columnIndexOfConfirmationToken)) {
            _tmpConfirmationToken = null
          } else {
            _tmpConfirmationToken = _stmt.getText(_columnIndexOfConfirmationToken)
          }
          val _tmpTotalVat: Double
          // totalVat is read with getDouble into a non-null Double, mirroring the bindDouble on
          // insert.
          _tmpTotalVat = _stmt.getDouble(_columnIndexOfTotalVat)
          val _tmpMraSig: String?
          if (_stmt.isNull(_columnIndexOfMraSig)) {
            _tmpMraSig = null
          } else {
            _tmpMraSig = _stmt.getText(_columnIndexOfMraSig)
          }
          val _tmpIs_refunded: Int
          _tmpIs_refunded = _stmt.getLong(_columnIndexOfIsRefunded).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpEncryptedData: String?
          if (_stmt.isNull(_columnIndexOfEncryptedData)) {
            _tmpEncryptedData = null
          } else {
            _tmpEncryptedData = _stmt.getText(_columnIndexOfEncryptedData)
          }
          val _tmpIv: String?
          if (_stmt.isNull(_columnIndexOfIv)) {
            _tmpIv = null
          } else {
            _tmpIv = _stmt.getText(_columnIndexOfIv)
          }
          val _tmpIsSynced: Int
          _tmpIsSynced = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          val _tmpUsedSyncKey: String?
          if (_stmt.isNull(_columnIndexOfUsedSyncKey)) {
            _tmpUsedSyncKey = null
          } else {
            _tmpUsedSyncKey = _stmt.getText(_columnIndexOfUsedSyncKey)
          }
          val _tmpRefundSyncStatus: Int
          _tmpRefundSyncStatus = _stmt.getLong(_columnIndexOfRefundSyncStatus).toInt()
          val _tmpNote_sync_status: Int
          _tmpNote_sync_status = _stmt.getLong(_columnIndexOfNoteSyncStatus).toInt()
          // Passes the 28 values positionally, in the order of the insert column list. Reordering
          // ReceiptEntity's constructor parameters means changing this call in every query.
          _result = ReceiptEntity(_tmpReceiptId,_tmpReceiptNumber,_tmpOfflineRef,_tmpOrgId,_tmpBranchId,_tmpUserId,_tmpTerminalId,_tmpLocalShiftId,_tmpSessionId,_tmpAmount,_tmpCashTendered,_tmpChangeDue,_tmpPaymentMethod,_tmpPrevHash,_tmpTxHash,_tmpInternalNote,_tmpTerminalSig,_tmpConfirmationToken,_tmpTotalVat,_tmpMraSig,_tmpIs_refunded,_tmpCreatedAt,_tmpEncryptedData,_tmpIv,_tmpIsSynced,_tmpUsedSyncKey,_tmpRefundSyncStatus,_tmpNote_sync_status)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one receipt by receiptId and returns null when nothing matches. Because the insert
   * adapter turns 0 into NULL, an id of 0 finds nothing among rows it stored.
   */
  public override suspend fun getReceiptById(id: Long): ReceiptEntity? {
    val _sql: String = "SELECT * FROM receipts WHERE receiptId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is bound rather than concatenated into the SQL, so any Long value is a valid
        // argument.
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfReceiptId: Int = getColumnIndexOrThrow(_stmt, "receiptId")
        val _columnIndexOfReceiptNumber: Int = getColumnIndexOrThrow(_stmt, "receiptNumber")
        val _columnIndexOfOfflineRef: Int = getColumnIndexOrThrow(_stmt, "offline_ref")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branchId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminalId")
        val _columnIndexOfLocalShiftId: Int = getColumnIndexOrThrow(_stmt, "localShiftId")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfCashTendered: Int = getColumnIndexOrThrow(_stmt, "cashTendered")
        val _columnIndexOfChangeDue: Int = getColumnIndexOrThrow(_stmt, "changeDue")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfPrevHash: Int = getColumnIndexOrThrow(_stmt, "prevHash")
        val _columnIndexOfTxHash: Int = getColumnIndexOrThrow(_stmt, "txHash")
        val _columnIndexOfInternalNote: Int = getColumnIndexOrThrow(_stmt, "internal_note")
        val _columnIndexOfTerminalSig: Int = getColumnIndexOrThrow(_stmt, "terminalSig")
        val _columnIndexOfConfirmationToken: Int = getColumnIndexOrThrow(_stmt, "confirmationToken")
        val _columnIndexOfTotalVat: Int = getColumnIndexOrThrow(_stmt, "totalVat")
        val _columnIndexOfMraSig: Int = getColumnIndexOrThrow(_stmt, "mraSig")
        val _columnIndexOfIsRefunded: Int = getColumnIndexOrThrow(_stmt, "is_refunded")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfEncryptedData: Int = getColumnIndexOrThrow(_stmt, "encryptedData")
        val _columnIndexOfIv: Int = getColumnIndexOrThrow(_stmt, "iv")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
        val _columnIndexOfUsedSyncKey: Int = getColumnIndexOrThrow(_stmt, "used_sync_key")
        val _columnIndexOfRefundSyncStatus: Int = getColumnIndexOrThrow(_stmt, "refund_sync_status")
        val _columnIndexOfNoteSyncStatus: Int = getColumnIndexOrThrow(_stmt, "note_sync_status")
        val _result: ReceiptEntity?
        if (_stmt.step()) {
          val _tmpReceiptId: Long
          _tmpReceiptId = _stmt.getLong(_columnIndexOfReceiptId)
          val _tmpReceiptNumber: String
          _tmpReceiptNumber = _stmt.getText(_columnIndexOfReceiptNumber)
          val _tmpOfflineRef: String?
          if (_stmt.isNull(_columnIndexOfOfflineRef)) {
            _tmpOfflineRef = null
          } else {
            _tmpOfflineRef = _stmt.getText(_columnIndexOfOfflineRef)
          }
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranchId: Int
          _tmpBranchId = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpTerminalId: Int
          _tmpTerminalId = _stmt.getLong(_columnIndexOfTerminalId).toInt()
          val _tmpLocalShiftId: Int
          _tmpLocalShiftId = _stmt.getLong(_columnIndexOfLocalShiftId).toInt()
          val _tmpSessionId: Int
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId).toInt()
          val _tmpAmount: String
          _tmpAmount = _stmt.getText(_columnIndexOfAmount)
          val _tmpCashTendered: String
          _tmpCashTendered = _stmt.getText(_columnIndexOfCashTendered)
          val _tmpChangeDue: String
          _tmpChangeDue = _stmt.getText(_columnIndexOfChangeDue)
          val _tmpPaymentMethod: String
          _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
          val _tmpPrevHash: String?
          if (_stmt.isNull(_columnIndexOfPrevHash)) {
            _tmpPrevHash = null
          } else {
            _tmpPrevHash = _stmt.getText(_columnIndexOfPrevHash)
          }
          val _tmpTxHash: String?
          if (_stmt.isNull(_columnIndexOfTxHash)) {
            _tmpTxHash = null
          } else {
            _tmpTxHash = _stmt.getText(_columnIndexOfTxHash)
          }
          val _tmpInternalNote: String?
          if (_stmt.isNull(_columnIndexOfInternalNote)) {
            _tmpInternalNote = null
          } else {
            _tmpInternalNote = _stmt.getText(_columnIndexOfInternalNote)
          }
          val _tmpTerminalSig: String?
          if (_stmt.isNull(_columnIndexOfTerminalSig)) {
            _tmpTerminalSig = null
          } else {
            _tmpTerminalSig = _stmt.getText(_columnIndexOfTerminalSig)
          }
          val _tmpConfirmationToken: String?
          if (_stmt.isNull(_columnIndexOfConfirmationToken)) {
            _tmpConfirmationToken = null
          } else {
            _tmpConfirmationToken = _stmt.getText(_columnIndexOfConfirmationToken)
          }
          val _tmpTotalVat: Double
          _tmpTotalVat = _stmt.getDouble(_columnIndexOfTotalVat)
          val _tmpMraSig: String?
          if (_stmt.isNull(_columnIndexOfMraSig)) {
            _tmpMraSig = null
          } else {
            _tmpMraSig = _stmt.getText(_columnIndexOfMraSig)
          }
          val _tmpIs_refunded: Int
          _tmpIs_refunded = _stmt.getLong(_columnIndexOfIsRefunded).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpEncryptedData: String?
          if (_stmt.isNull(_columnIndexOfEncryptedData)) {
            _tmpEncryptedData = null
          } else {
            _tmpEncryptedData = _stmt.getText(_columnIndexOfEncryptedData)
          }
          val _tmpIv: String?
          if (_stmt.isNull(_columnIndexOfIv)) {
            _tmpIv = null
          } else {
            _tmpIv = _stmt.getText(_columnIndexOfIv)
          }
          val _tmpIsSynced: Int
          _tmpIsSynced = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          val _tmpUsedSyncKey: String?
          if (_stmt.isNull(_columnIndexOfUsedSyncKey)) {
            _tmpUsedSyncKey = null
          } else {
            _tmpUsedSyncKey = _stmt.getText(_columnIndexOfUsedSyncKey)
          }
          val _tmpRefundSyncStatus: Int
          _tmpRefundSyncStatus = _stmt.getLong(_columnIndexOfRefundSyncStatus).toInt()
          val _tmpNote_sync_status: Int
          _tmpNote_sync_status = _stmt.getLong(_columnIndexOfNoteSyncStatus).toInt()
          _result = ReceiptEntity(_tmpReceiptId,_tmpReceiptNumber,_tmpOfflineRef,_tmpOrgId,_tmpBranchId,_tmpUserId,_tmpTerminalId,_tmpLocalShiftId,_tmpSessionId,_tmpAmount,_tmpCashTendered,_tmpChangeDue,_tmpPaymentMethod,_tmpPrevHash,_tmpTxHash,_tmpInternalNote,_tmpTerminalSig,_tmpConfirmationToken,_tmpTotalVat,_tmpMraSig,_tmpIs_refunded,_tmpCreatedAt,_tmpEncryptedData,_tmpIv,_tmpIsSynced,_tmpUsedSyncKey,_tmpRefundSyncStatus,_tmpNote_sync_status)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns at most 50 receipts, newest createdAt first, so older receipts are not reachable here.
   * When two receipts share a createdAt, SQLite picks their order.
   */
  public override suspend fun getAllReceipts(): List<ReceiptEntity> {
    val _sql: String = "SELECT * FROM receipts ORDER BY createdAt DESC LIMIT 50"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfReceiptId: Int = getColumnIndexOrThrow(_stmt, "receiptId")
        val _columnIndexOfReceiptNumber: Int = getColumnIndexOrThrow(_stmt, "receiptNumber")
        val _columnIndexOfOfflineRef: Int = getColumnIndexOrThrow(_stmt, "offline_ref")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branchId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminalId")
        val _columnIndexOfLocalShiftId: Int = getColumnIndexOrThrow(_stmt, "localShiftId")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfCashTendered: Int = getColumnIndexOrThrow(_stmt, "cashTendered")
        val _columnIndexOfChangeDue: Int = getColumnIndexOrThrow(_stmt, "changeDue")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfPrevHash: Int = getColumnIndexOrThrow(_stmt, "prevHash")
        val _columnIndexOfTxHash: Int = getColumnIndexOrThrow(_stmt, "txHash")
        val _columnIndexOfInternalNote: Int = getColumnIndexOrThrow(_stmt, "internal_note")
        val _columnIndexOfTerminalSig: Int = getColumnIndexOrThrow(_stmt, "terminalSig")
        val _columnIndexOfConfirmationToken: Int = getColumnIndexOrThrow(_stmt, "confirmationToken")
        val _columnIndexOfTotalVat: Int = getColumnIndexOrThrow(_stmt, "totalVat")
        val _columnIndexOfMraSig: Int = getColumnIndexOrThrow(_stmt, "mraSig")
        val _columnIndexOfIsRefunded: Int = getColumnIndexOrThrow(_stmt, "is_refunded")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfEncryptedData: Int = getColumnIndexOrThrow(_stmt, "encryptedData")
        val _columnIndexOfIv: Int = getColumnIndexOrThrow(_stmt, "iv")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
        val _columnIndexOfUsedSyncKey: Int = getColumnIndexOrThrow(_stmt, "used_sync_key")
        val _columnIndexOfRefundSyncStatus: Int = getColumnIndexOrThrow(_stmt, "refund_sync_status")
        val _columnIndexOfNoteSyncStatus: Int = getColumnIndexOrThrow(_stmt, "note_sync_status")
        // Rows are appended in cursor order, so the list keeps the DESC ordering of the query.
        val _result: MutableList<ReceiptEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ReceiptEntity
          val _tmpReceiptId: Long
          _tmpReceiptId = _stmt.getLong(_columnIndexOfReceiptId)
          val _tmpReceiptNumber: String
          _tmpReceiptNumber = _stmt.getText(_columnIndexOfReceiptNumber)
          val _tmpOfflineRef: String?
          if (_stmt.isNull(_columnIndexOfOfflineRef)) {
            _tmpOfflineRef = null
          } else {
            _tmpOfflineRef = _stmt.getText(_columnIndexOfOfflineRef)
          }
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranchId: Int
          _tmpBranchId = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpTerminalId: Int
          _tmpTerminalId = _stmt.getLong(_columnIndexOfTerminalId).toInt()
          val _tmpLocalShiftId: Int
          _tmpLocalShiftId = _stmt.getLong(_columnIndexOfLocalShiftId).toInt()
          val _tmpSessionId: Int
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId).toInt()
          val _tmpAmount: String
          _tmpAmount = _stmt.getText(_columnIndexOfAmount)
          val _tmpCashTendered: String
          _tmpCashTendered = _stmt.getText(_columnIndexOfCashTendered)
          val _tmpChangeDue: String
          _tmpChangeDue = _stmt.getText(_columnIndexOfChangeDue)
          val _tmpPaymentMethod: String
          _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
          val _tmpPrevHash: String?
          if (_stmt.isNull(_columnIndexOfPrevHash)) {
            _tmpPrevHash = null
          } else {
            _tmpPrevHash = _stmt.getText(_columnIndexOfPrevHash)
          }
          val _tmpTxHash: String?
          if (_stmt.isNull(_columnIndexOfTxHash)) {
            _tmpTxHash = null
          } else {
            _tmpTxHash = _stmt.getText(_columnIndexOfTxHash)
          }
          val _tmpInternalNote: String?
          if (_stmt.isNull(_columnIndexOfInternalNote)) {
            _tmpInternalNote = null
          } else {
            _tmpInternalNote = _stmt.getText(_columnIndexOfInternalNote)
          }
          val _tmpTerminalSig: String?
          if (_stmt.isNull(_columnIndexOfTerminalSig)) {
            _tmpTerminalSig = null
          } else {
            _tmpTerminalSig = _stmt.getText(_columnIndexOfTerminalSig)
          }
          val _tmpConfirmationToken: String?
          if (_stmt.isNull(_columnIndexOfConfirmationToken)) {
            _tmpConfirmationToken = null
          } else {
            _tmpConfirmationToken = _stmt.getText(_columnIndexOfConfirmationToken)
          }
          val _tmpTotalVat: Double
          _tmpTotalVat = _stmt.getDouble(_columnIndexOfTotalVat)
          val _tmpMraSig: String?
          if (_stmt.isNull(_columnIndexOfMraSig)) {
            _tmpMraSig = null
          } else {
            _tmpMraSig = _stmt.getText(_columnIndexOfMraSig)
          }
          val _tmpIs_refunded: Int
          _tmpIs_refunded = _stmt.getLong(_columnIndexOfIsRefunded).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpEncryptedData: String?
          if (_stmt.isNull(_columnIndexOfEncryptedData)) {
            _tmpEncryptedData = null
          } else {
            _tmpEncryptedData = _stmt.getText(_columnIndexOfEncryptedData)
          }
          val _tmpIv: String?
          if (_stmt.isNull(_columnIndexOfIv)) {
            _tmpIv = null
          } else {
            _tmpIv = _stmt.getText(_columnIndexOfIv)
          }
          val _tmpIsSynced: Int
          _tmpIsSynced = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          val _tmpUsedSyncKey: String?
          if (_stmt.isNull(_columnIndexOfUsedSyncKey)) {
            _tmpUsedSyncKey = null
          } else {
            _tmpUsedSyncKey = _stmt.getText(_columnIndexOfUsedSyncKey)
          }
          val _tmpRefundSyncStatus: Int
          _tmpRefundSyncStatus = _stmt.getLong(_columnIndexOfRefundSyncStatus).toInt()
          val _tmpNote_sync_status: Int
          _tmpNote_sync_status = _stmt.getLong(_columnIndexOfNoteSyncStatus).toInt()
          _item = ReceiptEntity(_tmpReceiptId,_tmpReceiptNumber,_tmpOfflineRef,_tmpOrgId,_tmpBranchId,_tmpUserId,_tmpTerminalId,_tmpLocalShiftId,_tmpSessionId,_tmpAmount,_tmpCashTendered,_tmpChangeDue,_tmpPaymentMethod,_tmpPrevHash,_tmpTxHash,_tmpInternalNote,_tmpTerminalSig,_tmpConfirmationToken,_tmpTotalVat,_tmpMraSig,_tmpIs_refunded,_tmpCreatedAt,_tmpEncryptedData,_tmpIv,_tmpIsSynced,_tmpUsedSyncKey,_tmpRefundSyncStatus,_tmpNote_sync_status)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Searches two text columns for a substring. The same query string is bound to both
   * placeholders, and a receipt matches when either column contains it. SQLite's LIKE ignores
   * ASCII case, and % or _ in the query act as wildcards because no ESCAPE is given. Example:
   * query "50" matches receiptNumber "R-1500" and amount "12.50". An empty query matches every row
   * whose receiptNumber or amount is non-null. No LIMIT applies.
   */
  public override suspend fun searchReceipts(query: String): List<ReceiptEntity> {
    val _sql: String =
        "SELECT * FROM receipts WHERE receiptNumber LIKE '%' || ? || '%' OR amount LIKE '%' || ? || '%' ORDER BY createdAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Two placeholders need two binds. An unbound second index would be NULL, and LIKE against
        // NULL matches nothing, leaving only the receiptNumber test in effect.
        _stmt.bindText(_argIndex, query)
        _argIndex = 2
        _stmt.bindText(_argIndex, query)
        val _columnIndexOfReceiptId: Int = getColumnIndexOrThrow(_stmt, "receiptId")
        val _columnIndexOfReceiptNumber: Int = getColumnIndexOrThrow(_stmt, "receiptNumber")
        val _columnIndexOfOfflineRef: Int = getColumnIndexOrThrow(_stmt, "offline_ref")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branchId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminalId")
        val _columnIndexOfLocalShiftId: Int = getColumnIndexOrThrow(_stmt, "localShiftId")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfCashTendered: Int = getColumnIndexOrThrow(_stmt, "cashTendered")
        val _columnIndexOfChangeDue: Int = getColumnIndexOrThrow(_stmt, "changeDue")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfPrevHash: Int = getColumnIndexOrThrow(_stmt, "prevHash")
        val _columnIndexOfTxHash: Int = getColumnIndexOrThrow(_stmt, "txHash")
        val _columnIndexOfInternalNote: Int = getColumnIndexOrThrow(_stmt, "internal_note")
        val _columnIndexOfTerminalSig: Int = getColumnIndexOrThrow(_stmt, "terminalSig")
        val _columnIndexOfConfirmationToken: Int = getColumnIndexOrThrow(_stmt, "confirmationToken")
        val _columnIndexOfTotalVat: Int = getColumnIndexOrThrow(_stmt, "totalVat")
        val _columnIndexOfMraSig: Int = getColumnIndexOrThrow(_stmt, "mraSig")
        val _columnIndexOfIsRefunded: Int = getColumnIndexOrThrow(_stmt, "is_refunded")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfEncryptedData: Int = getColumnIndexOrThrow(_stmt, "encryptedData")
        val _columnIndexOfIv: Int = getColumnIndexOrThrow(_stmt, "iv")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
        val _columnIndexOfUsedSyncKey: Int = getColumnIndexOrThrow(_stmt, "used_sync_key")
        val _columnIndexOfRefundSyncStatus: Int = getColumnIndexOrThrow(_stmt, "refund_sync_status")
        val _columnIndexOfNoteSyncStatus: Int = getColumnIndexOrThrow(_stmt, "note_sync_status")
        val _result: MutableList<ReceiptEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ReceiptEntity
          val _tmpReceiptId: Long
          _tmpReceiptId = _stmt.getLong(_columnIndexOfReceiptId)
          val _tmpReceiptNumber: String
          _tmpReceiptNumber = _stmt.getText(_columnIndexOfReceiptNumber)
          val _tmpOfflineRef: String?
          if (_stmt.isNull(_columnIndexOfOfflineRef)) {
            _tmpOfflineRef = null
          } else {
            _tmpOfflineRef = _stmt.getText(_columnIndexOfOfflineRef)
          }
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranchId: Int
          _tmpBranchId = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpTerminalId: Int
          _tmpTerminalId = _stmt.getLong(_columnIndexOfTerminalId).toInt()
          val _tmpLocalShiftId: Int
          _tmpLocalShiftId = _stmt.getLong(_columnIndexOfLocalShiftId).toInt()
          val _tmpSessionId: Int
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId).toInt()
          val _tmpAmount: String
          _tmpAmount = _stmt.getText(_columnIndexOfAmount)
          val _tmpCashTendered: String
          _tmpCashTendered = _stmt.getText(_columnIndexOfCashTendered)
          val _tmpChangeDue: String
          _tmpChangeDue = _stmt.getText(_columnIndexOfChangeDue)
          val _tmpPaymentMethod: String
          _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
          val _tmpPrevHash: String?
          if (_stmt.isNull(_columnIndexOfPrevHash)) {
            _tmpPrevHash = null
          } else {
            _tmpPrevHash = _stmt.getText(_columnIndexOfPrevHash)
          }
          val _tmpTxHash: String?
          if (_stmt.isNull(_columnIndexOfTxHash)) {
            _tmpTxHash = null
          } else {
            _tmpTxHash = _stmt.getText(_columnIndexOfTxHash)
          }
          val _tmpInternalNote: String?
          if (_stmt.isNull(_columnIndexOfInternalNote)) {
            _tmpInternalNote = null
          } else {
            _tmpInternalNote = _stmt.getText(_columnIndexOfInternalNote)
          }
          val _tmpTerminalSig: String?
          if (_stmt.isNull(_columnIndexOfTerminalSig)) {
            _tmpTerminalSig = null
          } else {
            _tmpTerminalSig = _stmt.getText(_columnIndexOfTerminalSig)
          }
          val _tmpConfirmationToken: String?
          if (_stmt.isNull(_columnIndexOfConfirmationToken)) {
            _tmpConfirmationToken = null
          } else {
            _tmpConfirmationToken = _stmt.getText(_columnIndexOfConfirmationToken)
          }
          val _tmpTotalVat: Double
          _tmpTotalVat = _stmt.getDouble(_columnIndexOfTotalVat)
          val _tmpMraSig: String?
          if (_stmt.isNull(_columnIndexOfMraSig)) {
            _tmpMraSig = null
          } else {
            _tmpMraSig = _stmt.getText(_columnIndexOfMraSig)
          }
          val _tmpIs_refunded: Int
          _tmpIs_refunded = _stmt.getLong(_columnIndexOfIsRefunded).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpEncryptedData: String?
          if (_stmt.isNull(_columnIndexOfEncryptedData)) {
            _tmpEncryptedData = null
          } else {
            _tmpEncryptedData = _stmt.getText(_columnIndexOfEncryptedData)
          }
          val _tmpIv: String?
          if (_stmt.isNull(_columnIndexOfIv)) {
            _tmpIv = null
          } else {
            _tmpIv = _stmt.getText(_columnIndexOfIv)
          }
          val _tmpIsSynced: Int
          _tmpIsSynced = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          val _tmpUsedSyncKey: String?
          if (_stmt.isNull(_columnIndexOfUsedSyncKey)) {
            _tmpUsedSyncKey = null
          } else {
            _tmpUsedSyncKey = _stmt.getText(_columnIndexOfUsedSyncKey)
          }
          val _tmpRefundSyncStatus: Int
          _tmpRefundSyncStatus = _stmt.getLong(_columnIndexOfRefundSyncStatus).toInt()
          val _tmpNote_sync_status: Int
          _tmpNote_sync_status = _stmt.getLong(_columnIndexOfNoteSyncStatus).toInt()
          _item = ReceiptEntity(_tmpReceiptId,_tmpReceiptNumber,_tmpOfflineRef,_tmpOrgId,_tmpBranchId,_tmpUserId,_tmpTerminalId,_tmpLocalShiftId,_tmpSessionId,_tmpAmount,_tmpCashTendered,_tmpChangeDue,_tmpPaymentMethod,_tmpPrevHash,_tmpTxHash,_tmpInternalNote,_tmpTerminalSig,_tmpConfirmationToken,_tmpTotalVat,_tmpMraSig,_tmpIs_refunded,_tmpCreatedAt,_tmpEncryptedData,_tmpIv,_tmpIsSynced,_tmpUsedSyncKey,_tmpRefundSyncStatus,_tmpNote_sync_status)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds receipts in one org and branch that are already synced (isSynced = 1) but still have a
   * change to send. That change is either a refund not yet sent, or a non-empty internal note not
   * yet sent. Example: is_refunded 1 with refund_sync_status 0 qualifies even with no note. A note
   * "x" with note_sync_status 1 and no refund does not qualify.
   */
  public override suspend fun getReceiptsWithPendingChanges(orgId: Int, branchId: Int):
      List<ReceiptEntity> {
    // trimMargin strips everything up to and including the leading '|' on each line and drops the
    // blank first and last lines, leaving plain SQL.
    val _sql: String = """
        |
        |SELECT * FROM receipts
        |WHERE orgId = ?
        |AND branchId = ?
        |AND isSynced = 1
        |AND (
        |    (is_refunded = 1 AND refund_sync_status = 0)
        |    OR
        |    (
        |        internal_note IS NOT NULL
        |        AND internal_note != ''
        |        AND note_sync_status = 0
        |    )
        |)
        |
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // orgId goes to placeholder 1 and branchId to placeholder 2, in the order of the WHERE
        // clause.
        _stmt.bindLong(_argIndex, orgId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, branchId.toLong())
        val _columnIndexOfReceiptId: Int = getColumnIndexOrThrow(_stmt, "receiptId")
        val _columnIndexOfReceiptNumber: Int = getColumnIndexOrThrow(_stmt, "receiptNumber")
        val _columnIndexOfOfflineRef: Int = getColumnIndexOrThrow(_stmt, "offline_ref")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branchId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminalId")
        val _columnIndexOfLocalShiftId: Int = getColumnIndexOrThrow(_stmt, "localShiftId")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfCashTendered: Int = getColumnIndexOrThrow(_stmt, "cashTendered")
        val _columnIndexOfChangeDue: Int = getColumnIndexOrThrow(_stmt, "changeDue")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfPrevHash: Int = getColumnIndexOrThrow(_stmt, "prevHash")
        val _columnIndexOfTxHash: Int = getColumnIndexOrThrow(_stmt, "txHash")
        val _columnIndexOfInternalNote: Int = getColumnIndexOrThrow(_stmt, "internal_note")
        val _columnIndexOfTerminalSig: Int = getColumnIndexOrThrow(_stmt, "terminalSig")
        val _columnIndexOfConfirmationToken: Int = getColumnIndexOrThrow(_stmt, "confirmationToken")
        val _columnIndexOfTotalVat: Int = getColumnIndexOrThrow(_stmt, "totalVat")
        val _columnIndexOfMraSig: Int = getColumnIndexOrThrow(_stmt, "mraSig")
        val _columnIndexOfIsRefunded: Int = getColumnIndexOrThrow(_stmt, "is_refunded")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfEncryptedData: Int = getColumnIndexOrThrow(_stmt, "encryptedData")
        val _columnIndexOfIv: Int = getColumnIndexOrThrow(_stmt, "iv")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
        val _columnIndexOfUsedSyncKey: Int = getColumnIndexOrThrow(_stmt, "used_sync_key")
        val _columnIndexOfRefundSyncStatus: Int = getColumnIndexOrThrow(_stmt, "refund_sync_status")
        val _columnIndexOfNoteSyncStatus: Int = getColumnIndexOrThrow(_stmt, "note_sync_status")
        val _result: MutableList<ReceiptEntity> = mutableListOf()
        // Each returned row satisfied the WHERE above, so each item is either a refund or a note
        // awaiting markReceiptMutationSynced.
        while (_stmt.step()) {
          val _item: ReceiptEntity
          val _tmpReceiptId: Long
          _tmpReceiptId = _stmt.getLong(_columnIndexOfReceiptId)
          val _tmpReceiptNumber: String
          _tmpReceiptNumber = _stmt.getText(_columnIndexOfReceiptNumber)
          val _tmpOfflineRef: String?
          if (_stmt.isNull(_columnIndexOfOfflineRef)) {
            _tmpOfflineRef = null
          } else {
            _tmpOfflineRef = _stmt.getText(_columnIndexOfOfflineRef)
          }
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranchId: Int
          _tmpBranchId = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpTerminalId: Int
          _tmpTerminalId = _stmt.getLong(_columnIndexOfTerminalId).toInt()
          val _tmpLocalShiftId: Int
          _tmpLocalShiftId = _stmt.getLong(_columnIndexOfLocalShiftId).toInt()
          val _tmpSessionId: Int
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId).toInt()
          val _tmpAmount: String
          _tmpAmount = _stmt.getText(_columnIndexOfAmount)
          val _tmpCashTendered: String
          _tmpCashTendered = _stmt.getText(_columnIndexOfCashTendered)
          val _tmpChangeDue: String
          _tmpChangeDue = _stmt.getText(_columnIndexOfChangeDue)
          val _tmpPaymentMethod: String
          _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
          val _tmpPrevHash: String?
          if (_stmt.isNull(_columnIndexOfPrevHash)) {
            _tmpPrevHash = null
          } else {
            _tmpPrevHash = _stmt.getText(_columnIndexOfPrevHash)
          }
          val _tmpTxHash: String?
          if (_stmt.isNull(_columnIndexOfTxHash)) {
            _tmpTxHash = null
          } else {
            _tmpTxHash = _stmt.getText(_columnIndexOfTxHash)
          }
          val _tmpInternalNote: String?
          if (_stmt.isNull(_columnIndexOfInternalNote)) {
            _tmpInternalNote = null
          } else {
            _tmpInternalNote = _stmt.getText(_columnIndexOfInternalNote)
          }
          val _tmpTerminalSig: String?
          if (_stmt.isNull(_columnIndexOfTerminalSig)) {
            _tmpTerminalSig = null
          } else {
            _tmpTerminalSig = _stmt.getText(_columnIndexOfTerminalSig)
          }
          val _tmpConfirmationToken: String?
          if (_stmt.isNull(_columnIndexOfConfirmationToken)) {
            _tmpConfirmationToken = null
          } else {
            _tmpConfirmationToken = _stmt.getText(_columnIndexOfConfirmationToken)
          }
          val _tmpTotalVat: Double
          _tmpTotalVat = _stmt.getDouble(_columnIndexOfTotalVat)
          val _tmpMraSig: String?
          if (_stmt.isNull(_columnIndexOfMraSig)) {
            _tmpMraSig = null
          } else {
            _tmpMraSig = _stmt.getText(_columnIndexOfMraSig)
          }
          val _tmpIs_refunded: Int
          _tmpIs_refunded = _stmt.getLong(_columnIndexOfIsRefunded).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpEncryptedData: String?
          if (_stmt.isNull(_columnIndexOfEncryptedData)) {
            _tmpEncryptedData = null
          } else {
            _tmpEncryptedData = _stmt.getText(_columnIndexOfEncryptedData)
          }
          val _tmpIv: String?
          if (_stmt.isNull(_columnIndexOfIv)) {
            _tmpIv = null
          } else {
            _tmpIv = _stmt.getText(_columnIndexOfIv)
          }
          val _tmpIsSynced: Int
          _tmpIsSynced = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          val _tmpUsedSyncKey: String?
          if (_stmt.isNull(_columnIndexOfUsedSyncKey)) {
            _tmpUsedSyncKey = null
          } else {
            _tmpUsedSyncKey = _stmt.getText(_columnIndexOfUsedSyncKey)
          }
          val _tmpRefundSyncStatus: Int
          _tmpRefundSyncStatus = _stmt.getLong(_columnIndexOfRefundSyncStatus).toInt()
          val _tmpNote_sync_status: Int
          _tmpNote_sync_status = _stmt.getLong(_columnIndexOfNoteSyncStatus).toInt()
          _item = ReceiptEntity(_tmpReceiptId,_tmpReceiptNumber,_tmpOfflineRef,_tmpOrgId,_tmpBranchId,_tmpUserId,_tmpTerminalId,_tmpLocalShiftId,_tmpSessionId,_tmpAmount,_tmpCashTendered,_tmpChangeDue,_tmpPaymentMethod,_tmpPrevHash,_tmpTxHash,_tmpInternalNote,_tmpTerminalSig,_tmpConfirmationToken,_tmpTotalVat,_tmpMraSig,_tmpIs_refunded,_tmpCreatedAt,_tmpEncryptedData,_tmpIv,_tmpIsSynced,_tmpUsedSyncKey,_tmpRefundSyncStatus,_tmpNote_sync_status)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every unsynced receipt with its org_sales rows attached. It runs read-only inside a
   * transaction (third argument true), so the receipt scans and the sales query see the same
   * database state. A receipt with no sales gets an empty list, not null.
   */
  public override suspend fun getUnsyncedReceiptsWithItems(): List<ReceiptDao.ReceiptWithItems> {
    val _sql: String = "SELECT * FROM receipts WHERE isSynced = 0"
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfReceiptId: Int = getColumnIndexOrThrow(_stmt, "receiptId")
        val _columnIndexOfReceiptNumber: Int = getColumnIndexOrThrow(_stmt, "receiptNumber")
        val _columnIndexOfOfflineRef: Int = getColumnIndexOrThrow(_stmt, "offline_ref")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branchId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminalId")
        val _columnIndexOfLocalShiftId: Int = getColumnIndexOrThrow(_stmt, "localShiftId")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfCashTendered: Int = getColumnIndexOrThrow(_stmt, "cashTendered")
        val _columnIndexOfChangeDue: Int = getColumnIndexOrThrow(_stmt, "changeDue")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfPrevHash: Int = getColumnIndexOrThrow(_stmt, "prevHash")
        val _columnIndexOfTxHash: Int = getColumnIndexOrThrow(_stmt, "txHash")
        val _columnIndexOfInternalNote: Int = getColumnIndexOrThrow(_stmt, "internal_note")
        val _columnIndexOfTerminalSig: Int = getColumnIndexOrThrow(_stmt, "terminalSig")
        val _columnIndexOfConfirmationToken: Int = getColumnIndexOrThrow(_stmt, "confirmationToken")
        val _columnIndexOfTotalVat: Int = getColumnIndexOrThrow(_stmt, "totalVat")
        val _columnIndexOfMraSig: Int = getColumnIndexOrThrow(_stmt, "mraSig")
        val _columnIndexOfIsRefunded: Int = getColumnIndexOrThrow(_stmt, "is_refunded")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfEncryptedData: Int = getColumnIndexOrThrow(_stmt, "encryptedData")
        val _columnIndexOfIv: Int = getColumnIndexOrThrow(_stmt, "iv")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
        val _columnIndexOfUsedSyncKey: Int = getColumnIndexOrThrow(_stmt, "used_sync_key")
        val _columnIndexOfRefundSyncStatus: Int = getColumnIndexOrThrow(_stmt, "refund_sync_status")
        val _columnIndexOfNoteSyncStatus: Int = getColumnIndexOrThrow(_stmt, "note_sync_status")
        // Keyed by receiptId. Each value is the list the sales query fills, and the second pass
        // hands that same list to ReceiptWithItems.
        val _collectionSales: LongSparseArray<MutableList<SaleEntity>> =
            LongSparseArray<MutableList<SaleEntity>>()
        // The first pass reads only receiptId to collect keys. containsKey skips repeats, so each
        // receipt owns exactly one list.
        while (_stmt.step()) {
          val _tmpKey: Long
          _tmpKey = _stmt.getLong(_columnIndexOfReceiptId)
          if (!_collectionSales.containsKey(_tmpKey)) {
            _collectionSales.put(_tmpKey, mutableListOf())
          }
        }
        // reset rewinds the statement so the same query runs again for the second pass. Under
        // SQLite's reset rules, the bound arguments stay in place.
        _stmt.reset()
        // Fills every list in the map with matching org_sales rows before any ReceiptWithItems is
        // built, so the lists are complete when handed out.
        __fetchRelationshiporgSalesAscomExampleTestSaleEntity(_connection, _collectionSales)
        val _result: MutableList<ReceiptDao.ReceiptWithItems> = mutableListOf()
        // The second pass maps the full receipt columns. It re-reads rows from the database rather
        // than reusing anything from the first pass.
        while (_stmt.step()) {
          val _item: ReceiptDao.ReceiptWithItems
          val _tmpReceipt: ReceiptEntity
          val _tmpReceiptId: Long
          _tmpReceiptId = _stmt.getLong(_columnIndexOfReceiptId)
          val _tmpReceiptNumber: String
          _tmpReceiptNumber = _stmt.getText(_columnIndexOfReceiptNumber)
          val _tmpOfflineRef: String?
          if (_stmt.isNull(_columnIndexOfOfflineRef)) {
            _tmpOfflineRef = null
          } else {
            _tmpOfflineRef = _stmt.getText(_columnIndexOfOfflineRef)
          }
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranchId: Int
          _tmpBranchId = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpTerminalId: Int
          _tmpTerminalId = _stmt.getLong(_columnIndexOfTerminalId).toInt()
          val _tmpLocalShiftId: Int
          _tmpLocalShiftId = _stmt.getLong(_columnIndexOfLocalShiftId).toInt()
          val _tmpSessionId: Int
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId).toInt()
          val _tmpAmount: String
          _tmpAmount = _stmt.getText(_columnIndexOfAmount)
          val _tmpCashTendered: String
          _tmpCashTendered = _stmt.getText(_columnIndexOfCashTendered)
          val _tmpChangeDue: String
          _tmpChangeDue = _stmt.getText(_columnIndexOfChangeDue)
          val _tmpPaymentMethod: String
          _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
          val _tmpPrevHash: String?
          if (_stmt.isNull(_columnIndexOfPrevHash)) {
            _tmpPrevHash = null
          } else {
            _tmpPrevHash = _stmt.getText(_columnIndexOfPrevHash)
          }
          val _tmpTxHash: String?
          if (_stmt.isNull(_columnIndexOfTxHash)) {
            _tmpTxHash = null
          } else {
            _tmpTxHash = _stmt.getText(_columnIndexOfTxHash)
          }
          val _tmpInternalNote: String?
          if (_stmt.isNull(_columnIndexOfInternalNote)) {
            _tmpInternalNote = null
          } else {
            _tmpInternalNote = _stmt.getText(_columnIndexOfInternalNote)
          }
          val _tmpTerminalSig: String?
          if (_stmt.isNull(_columnIndexOfTerminalSig)) {
            _tmpTerminalSig = null
          } else {
            _tmpTerminalSig = _stmt.getText(_columnIndexOfTerminalSig)
          }
          val _tmpConfirmationToken: String?
          if (_stmt.isNull(_columnIndexOfConfirmationToken)) {
            _tmpConfirmationToken = null
          } else {
            _tmpConfirmationToken = _stmt.getText(_columnIndexOfConfirmationToken)
          }
          val _tmpTotalVat: Double
          _tmpTotalVat = _stmt.getDouble(_columnIndexOfTotalVat)
          val _tmpMraSig: String?
          if (_stmt.isNull(_columnIndexOfMraSig)) {
            _tmpMraSig = null
          } else {
            _tmpMraSig = _stmt.getText(_columnIndexOfMraSig)
          }
          val _tmpIs_refunded: Int
          _tmpIs_refunded = _stmt.getLong(_columnIndexOfIsRefunded).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpEncryptedData: String?
          if (_stmt.isNull(_columnIndexOfEncryptedData)) {
            _tmpEncryptedData = null
          } else {
            _tmpEncryptedData = _stmt.getText(_columnIndexOfEncryptedData)
          }
          val _tmpIv: String?
          if (_stmt.isNull(_columnIndexOfIv)) {
            _tmpIv = null
          } else {
            _tmpIv = _stmt.getText(_columnIndexOfIv)
          }
          val _tmpIsSynced: Int
          _tmpIsSynced = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          val _tmpUsedSyncKey: String?
          if (_stmt.isNull(_columnIndexOfUsedSyncKey)) {
            _tmpUsedSyncKey = null
          } else {
            _tmpUsedSyncKey = _stmt.getText(_columnIndexOfUsedSyncKey)
          }
          val _tmpRefundSyncStatus: Int
          _tmpRefundSyncStatus = _stmt.getLong(_columnIndexOfRefundSyncStatus).toInt()
          val _tmpNote_sync_status: Int
          _tmpNote_sync_status = _stmt.getLong(_columnIndexOfNoteSyncStatus).toInt()
          _tmpReceipt = ReceiptEntity(_tmpReceiptId,_tmpReceiptNumber,_tmpOfflineRef,_tmpOrgId,_tmpBranchId,_tmpUserId,_tmpTerminalId,_tmpLocalShiftId,_tmpSessionId,_tmpAmount,_tmpCashTendered,_tmpChangeDue,_tmpPaymentMethod,_tmpPrevHash,_tmpTxHash,_tmpInternalNote,_tmpTerminalSig,_tmpConfirmationToken,_tmpTotalVat,_tmpMraSig,_tmpIs_refunded,_tmpCreatedAt,_tmpEncryptedData,_tmpIv,_tmpIsSynced,_tmpUsedSyncKey,_tmpRefundSyncStatus,_tmpNote_sync_status)
          val _tmpSalesCollection: MutableList<SaleEntity>
          val _tmpKey_1: Long
          _tmpKey_1 = _stmt.getLong(_columnIndexOfReceiptId)
          // checkNotNull cannot fail for a receiptId seen in the first pass, because every such id
          // was put into the map there. It would only throw if the second pass returned an id the
          // first did not, which the transaction rules out.
          _tmpSalesCollection = checkNotNull(_collectionSales.get(_tmpKey_1))
          _item = ReceiptDao.ReceiptWithItems(_tmpReceipt,_tmpSalesCollection)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Single-receipt version of the relation read. The same two-pass scan runs, but only the first
   * row becomes a result, and null comes back when no receipt has the id.
   */
  public override suspend fun getReceiptWithItemsById(id: Long): ReceiptDao.ReceiptWithItems? {
    val _sql: String = "SELECT * FROM receipts WHERE receiptId = ?"
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfReceiptId: Int = getColumnIndexOrThrow(_stmt, "receiptId")
        val _columnIndexOfReceiptNumber: Int = getColumnIndexOrThrow(_stmt, "receiptNumber")
        val _columnIndexOfOfflineRef: Int = getColumnIndexOrThrow(_stmt, "offline_ref")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branchId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminalId")
        val _columnIndexOfLocalShiftId: Int = getColumnIndexOrThrow(_stmt, "localShiftId")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfCashTendered: Int = getColumnIndexOrThrow(_stmt, "cashTendered")
        val _columnIndexOfChangeDue: Int = getColumnIndexOrThrow(_stmt, "changeDue")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfPrevHash: Int = getColumnIndexOrThrow(_stmt, "prevHash")
        val _columnIndexOfTxHash: Int = getColumnIndexOrThrow(_stmt, "txHash")
        val _columnIndexOfInternalNote: Int = getColumnIndexOrThrow(_stmt, "internal_note")
        val _columnIndexOfTerminalSig: Int = getColumnIndexOrThrow(_stmt, "terminalSig")
        val _columnIndexOfConfirmationToken: Int = getColumnIndexOrThrow(_stmt, "confirmationToken")
        val _columnIndexOfTotalVat: Int = getColumnIndexOrThrow(_stmt, "totalVat")
        val _columnIndexOfMraSig: Int = getColumnIndexOrThrow(_stmt, "mraSig")
        val _columnIndexOfIsRefunded: Int = getColumnIndexOrThrow(_stmt, "is_refunded")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfEncryptedData: Int = getColumnIndexOrThrow(_stmt, "encryptedData")
        val _columnIndexOfIv: Int = getColumnIndexOrThrow(_stmt, "iv")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
        val _columnIndexOfUsedSyncKey: Int = getColumnIndexOrThrow(_stmt, "used_sync_key")
        val _columnIndexOfRefundSyncStatus: Int = getColumnIndexOrThrow(_stmt, "refund_sync_status")
        val _columnIndexOfNoteSyncStatus: Int = getColumnIndexOrThrow(_stmt, "note_sync_status")
        val _collectionSales: LongSparseArray<MutableList<SaleEntity>> =
            LongSparseArray<MutableList<SaleEntity>>()
        // With the id bound, this pass adds at most the key of the matching receipt, so the sales
        // query asks only for that id.
        while (_stmt.step()) {
          val _tmpKey: Long
          _tmpKey = _stmt.getLong(_columnIndexOfReceiptId)
          if (!_collectionSales.containsKey(_tmpKey)) {
            _collectionSales.put(_tmpKey, mutableListOf())
          }
        }
        // Rewinds for the second pass; the bound id stays in place across reset.
        _stmt.reset()
        __fetchRelationshiporgSalesAscomExampleTestSaleEntity(_connection, _collectionSales)
        // When no receipt matches, the map is empty and the sales fetch has already returned
        // early, so the only work left is the null result.
        val _result: ReceiptDao.ReceiptWithItems?
        if (_stmt.step()) {
          val _tmpReceipt: ReceiptEntity
          val _tmpReceiptId: Long
          _tmpReceiptId = _stmt.getLong(_columnIndexOfReceiptId)
          val _tmpReceiptNumber: String
          _tmpReceiptNumber = _stmt.getText(_columnIndexOfReceiptNumber)
          val _tmpOfflineRef: String?
          if (_stmt.isNull(_columnIndexOfOfflineRef)) {
            _tmpOfflineRef = null
          } else {
            _tmpOfflineRef = _stmt.getText(_columnIndexOfOfflineRef)
          }
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranchId: Int
          _tmpBranchId = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpTerminalId: Int
          _tmpTerminalId = _stmt.getLong(_columnIndexOfTerminalId).toInt()
          val _tmpLocalShiftId: Int
          _tmpLocalShiftId = _stmt.getLong(_columnIndexOfLocalShiftId).toInt()
          val _tmpSessionId: Int
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId).toInt()
          val _tmpAmount: String
          _tmpAmount = _stmt.getText(_columnIndexOfAmount)
          val _tmpCashTendered: String
          _tmpCashTendered = _stmt.getText(_columnIndexOfCashTendered)
          val _tmpChangeDue: String
          _tmpChangeDue = _stmt.getText(_columnIndexOfChangeDue)
          val _tmpPaymentMethod: String
          _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
          val _tmpPrevHash: String?
          if (_stmt.isNull(_columnIndexOfPrevHash)) {
            _tmpPrevHash = null
          } else {
            _tmpPrevHash = _stmt.getText(_columnIndexOfPrevHash)
          }
          val _tmpTxHash: String?
          if (_stmt.isNull(_columnIndexOfTxHash)) {
            _tmpTxHash = null
          } else {
            _tmpTxHash = _stmt.getText(_columnIndexOfTxHash)
          }
          val _tmpInternalNote: String?
          if (_stmt.isNull(_columnIndexOfInternalNote)) {
            _tmpInternalNote = null
          } else {
            _tmpInternalNote = _stmt.getText(_columnIndexOfInternalNote)
          }
          val _tmpTerminalSig: String?
          if (_stmt.isNull(_columnIndexOfTerminalSig)) {
            _tmpTerminalSig = null
          } else {
            _tmpTerminalSig = _stmt.getText(_columnIndexOfTerminalSig)
          }
          val _tmpConfirmationToken: String?
          if (_stmt.isNull(_columnIndexOfConfirmationToken)) {
            _tmpConfirmationToken = null
          } else {
            _tmpConfirmationToken = _stmt.getText(_columnIndexOfConfirmationToken)
          }
          val _tmpTotalVat: Double
          _tmpTotalVat = _stmt.getDouble(_columnIndexOfTotalVat)
          val _tmpMraSig: String?
          if (_stmt.isNull(_columnIndexOfMraSig)) {
            _tmpMraSig = null
          } else {
            _tmpMraSig = _stmt.getText(_columnIndexOfMraSig)
          }
          val _tmpIs_refunded: Int
          _tmpIs_refunded = _stmt.getLong(_columnIndexOfIsRefunded).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpEncryptedData: String?
          if (_stmt.isNull(_columnIndexOfEncryptedData)) {
            _tmpEncryptedData = null
          } else {
            _tmpEncryptedData = _stmt.getText(_columnIndexOfEncryptedData)
          }
          val _tmpIv: String?
          if (_stmt.isNull(_columnIndexOfIv)) {
            _tmpIv = null
          } else {
            _tmpIv = _stmt.getText(_columnIndexOfIv)
          }
          val _tmpIsSynced: Int
          _tmpIsSynced = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          val _tmpUsedSyncKey: String?
          if (_stmt.isNull(_columnIndexOfUsedSyncKey)) {
            _tmpUsedSyncKey = null
          } else {
            _tmpUsedSyncKey = _stmt.getText(_columnIndexOfUsedSyncKey)
          }
          val _tmpRefundSyncStatus: Int
          _tmpRefundSyncStatus = _stmt.getLong(_columnIndexOfRefundSyncStatus).toInt()
          val _tmpNote_sync_status: Int
          _tmpNote_sync_status = _stmt.getLong(_columnIndexOfNoteSyncStatus).toInt()
          _tmpReceipt = ReceiptEntity(_tmpReceiptId,_tmpReceiptNumber,_tmpOfflineRef,_tmpOrgId,_tmpBranchId,_tmpUserId,_tmpTerminalId,_tmpLocalShiftId,_tmpSessionId,_tmpAmount,_tmpCashTendered,_tmpChangeDue,_tmpPaymentMethod,_tmpPrevHash,_tmpTxHash,_tmpInternalNote,_tmpTerminalSig,_tmpConfirmationToken,_tmpTotalVat,_tmpMraSig,_tmpIs_refunded,_tmpCreatedAt,_tmpEncryptedData,_tmpIv,_tmpIsSynced,_tmpUsedSyncKey,_tmpRefundSyncStatus,_tmpNote_sync_status)
          val _tmpSalesCollection: MutableList<SaleEntity>
          val _tmpKey_1: Long
          _tmpKey_1 = _stmt.getLong(_columnIndexOfReceiptId)
          // The matching receipt was registered in the first pass, so the lookup returns its list,
          // which is empty when the receipt has no sales.
          _tmpSalesCollection = checkNotNull(_collectionSales.get(_tmpKey_1))
          _result = ReceiptDao.ReceiptWithItems(_tmpReceipt,_tmpSalesCollection)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Not suspending: performBlocking runs the query and blocks the calling thread until it
   * finishes. The INNER JOINs keep only unsynced receipts whose userId matches a users.user_Id and
   * whose branchId matches an org_branches.branch_Id. A receipt missing either match is left out,
   * and one matching several joined rows appears once per match.
   */
  public override fun getDetailedUnsyncedReceipts(): List<DetailedReceiptExport> {
    val _sql: String = """
        |
        |    SELECT receipts.*, users.full_name, org_branches.branch_name 
        |    FROM receipts 
        |    INNER JOIN users ON receipts.userId = users.user_Id 
        |    INNER JOIN org_branches ON receipts.branchId = org_branches.branch_Id 
        |    WHERE receipts.isSynced = 0
        |
        """.trimMargin()
    // Read-only and outside a transaction, because a single joined query is all it runs.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfReceiptId: Int = getColumnIndexOrThrow(_stmt, "receiptId")
        val _columnIndexOfReceiptNumber: Int = getColumnIndexOrThrow(_stmt, "receiptNumber")
        val _columnIndexOfOfflineRef: Int = getColumnIndexOrThrow(_stmt, "offline_ref")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branchId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminalId")
        val _columnIndexOfLocalShiftId: Int = getColumnIndexOrThrow(_stmt, "localShiftId")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfCashTendered: Int = getColumnIndexOrThrow(_stmt, "cashTendered")
        val _columnIndexOfChangeDue: Int = getColumnIndexOrThrow(_stmt, "changeDue")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfPrevHash: Int = getColumnIndexOrThrow(_stmt, "prevHash")
        val _columnIndexOfTxHash: Int = getColumnIndexOrThrow(_stmt, "txHash")
        val _columnIndexOfInternalNote: Int = getColumnIndexOrThrow(_stmt, "internal_note")
        val _columnIndexOfTerminalSig: Int = getColumnIndexOrThrow(_stmt, "terminalSig")
        val _columnIndexOfConfirmationToken: Int = getColumnIndexOrThrow(_stmt, "confirmationToken")
        val _columnIndexOfTotalVat: Int = getColumnIndexOrThrow(_stmt, "totalVat")
        val _columnIndexOfMraSig: Int = getColumnIndexOrThrow(_stmt, "mraSig")
        val _columnIndexOfIsRefunded: Int = getColumnIndexOrThrow(_stmt, "is_refunded")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfEncryptedData: Int = getColumnIndexOrThrow(_stmt, "encryptedData")
        val _columnIndexOfIv: Int = getColumnIndexOrThrow(_stmt, "iv")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
        val _columnIndexOfUsedSyncKey: Int = getColumnIndexOrThrow(_stmt, "used_sync_key")
        val _columnIndexOfRefundSyncStatus: Int = getColumnIndexOrThrow(_stmt, "refund_sync_status")
        val _columnIndexOfNoteSyncStatus: Int = getColumnIndexOrThrow(_stmt, "note_sync_status")
        // These two columns come from the joined users and org_branches tables, not from receipts.
        // They are resolved by name like the receipt columns.
        val _columnIndexOfCashierName: Int = getColumnIndexOrThrow(_stmt, "full_name")
        val _columnIndexOfBranchName: Int = getColumnIndexOrThrow(_stmt, "branch_name")
        val _result: MutableList<DetailedReceiptExport> = mutableListOf()
        // Each joined row yields one export item, in the order SQLite returns them, since there is
        // no ORDER BY.
        while (_stmt.step()) {
          val _item: DetailedReceiptExport
          val _tmpCashierName: String
          _tmpCashierName = _stmt.getText(_columnIndexOfCashierName)
          val _tmpBranchName: String
          _tmpBranchName = _stmt.getText(_columnIndexOfBranchName)
          val _tmpReceipt: ReceiptEntity
          val _tmpReceiptId: Long
          _tmpReceiptId = _stmt.getLong(_columnIndexOfReceiptId)
          val _tmpReceiptNumber: String
          _tmpReceiptNumber = _stmt.getText(_columnIndexOfReceiptNumber)
          val _tmpOfflineRef: String?
          if (_stmt.isNull(_columnIndexOfOfflineRef)) {
            _tmpOfflineRef = null
          } else {
            _tmpOfflineRef = _stmt.getText(_columnIndexOfOfflineRef)
          }
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranchId: Int
          _tmpBranchId = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpTerminalId: Int
          _tmpTerminalId = _stmt.getLong(_columnIndexOfTerminalId).toInt()
          val _tmpLocalShiftId: Int
          _tmpLocalShiftId = _stmt.getLong(_columnIndexOfLocalShiftId).toInt()
          val _tmpSessionId: Int
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId).toInt()
          val _tmpAmount: String
          _tmpAmount = _stmt.getText(_columnIndexOfAmount)
          val _tmpCashTendered: String
          _tmpCashTendered = _stmt.getText(_columnIndexOfCashTendered)
          val _tmpChangeDue: String
          _tmpChangeDue = _stmt.getText(_columnIndexOfChangeDue)
          val _tmpPaymentMethod: String
          _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
          val _tmpPrevHash: String?
          if (_stmt.isNull(_columnIndexOfPrevHash)) {
            _tmpPrevHash = null
          } else {
            _tmpPrevHash = _stmt.getText(_columnIndexOfPrevHash)
          }
          val _tmpTxHash: String?
          if (_stmt.isNull(_columnIndexOfTxHash)) {
            _tmpTxHash = null
          } else {
            _tmpTxHash = _stmt.getText(_columnIndexOfTxHash)
          }
          val _tmpInternalNote: String?
          if (_stmt.isNull(_columnIndexOfInternalNote)) {
            _tmpInternalNote = null
          } else {
            _tmpInternalNote = _stmt.getText(_columnIndexOfInternalNote)
          }
          val _tmpTerminalSig: String?
          if (_stmt.isNull(_columnIndexOfTerminalSig)) {
            _tmpTerminalSig = null
          } else {
            _tmpTerminalSig = _stmt.getText(_columnIndexOfTerminalSig)
          }
          val _tmpConfirmationToken: String?
          if (_stmt.isNull(_columnIndexOfConfirmationToken)) {
            _tmpConfirmationToken = null
          } else {
            _tmpConfirmationToken = _stmt.getText(_columnIndexOfConfirmationToken)
          }
          val _tmpTotalVat: Double
          _tmpTotalVat = _stmt.getDouble(_columnIndexOfTotalVat)
          val _tmpMraSig: String?
          if (_stmt.isNull(_columnIndexOfMraSig)) {
            _tmpMraSig = null
          } else {
            _tmpMraSig = _stmt.getText(_columnIndexOfMraSig)
          }
          val _tmpIs_refunded: Int
          _tmpIs_refunded = _stmt.getLong(_columnIndexOfIsRefunded).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpEncryptedData: String?
          if (_stmt.isNull(_columnIndexOfEncryptedData)) {
            _tmpEncryptedData = null
          } else {
            _tmpEncryptedData = _stmt.getText(_columnIndexOfEncryptedData)
          }
          val _tmpIv: String?
          if (_stmt.isNull(_columnIndexOfIv)) {
            _tmpIv = null
          } else {
            _tmpIv = _stmt.getText(_columnIndexOfIv)
          }
          val _tmpIsSynced: Int
          _tmpIsSynced = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          val _tmpUsedSyncKey: String?
          if (_stmt.isNull(_columnIndexOfUsedSyncKey)) {
            _tmpUsedSyncKey = null
          } else {
            _tmpUsedSyncKey = _stmt.getText(_columnIndexOfUsedSyncKey)
          }
          val _tmpRefundSyncStatus: Int
          _tmpRefundSyncStatus = _stmt.getLong(_columnIndexOfRefundSyncStatus).toInt()
          val _tmpNote_sync_status: Int
          _tmpNote_sync_status = _stmt.getLong(_columnIndexOfNoteSyncStatus).toInt()
          _tmpReceipt = ReceiptEntity(_tmpReceiptId,_tmpReceiptNumber,_tmpOfflineRef,_tmpOrgId,_tmpBranchId,_tmpUserId,_tmpTerminalId,_tmpLocalShiftId,_tmpSessionId,_tmpAmount,_tmpCashTendered,_tmpChangeDue,_tmpPaymentMethod,_tmpPrevHash,_tmpTxHash,_tmpInternalNote,_tmpTerminalSig,_tmpConfirmationToken,_tmpTotalVat,_tmpMraSig,_tmpIs_refunded,_tmpCreatedAt,_tmpEncryptedData,_tmpIv,_tmpIsSynced,_tmpUsedSyncKey,_tmpRefundSyncStatus,_tmpNote_sync_status)
          // Wraps the receipt together with the two joined names, which become the cashier and
          // branch names of the export.
          _item = DetailedReceiptExport(_tmpReceipt,_tmpCashierName,_tmpBranchName)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * COUNT(*) always returns exactly one row, so the 0 in the else branch is a fallback. On an
   * empty table the count itself is 0.
   */
  public override suspend fun getTotalReceiptCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM receipts"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // Column 0 is the only result column, and the Long count is narrowed to Int.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts receipts whose local calendar day equals datePrefix. Despite the name, the test is
   * exact equality, not a prefix match, so a value holding only part of a day, such as just the
   * year, matches nothing. Integer division by 1000 drops the milliseconds before date() converts
   * the value.
   */
  public override suspend fun getDailyReceiptCount(datePrefix: String): Int {
    // createdAt is epoch milliseconds; it is turned into a local yyyy-MM-dd date to compare.
    val _sql: String =
        "SELECT COUNT(*) FROM receipts WHERE date(createdAt / 1000, 'unixepoch', 'localtime') = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // datePrefix is bound as text and compared with the text that date() returns.
        _stmt.bindText(_argIndex, datePrefix)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts all rows of parked_sales, with no org or branch filter.
   */
  public override suspend fun getTotalParkedCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM parked_sales"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a Flow rather than one value. createFlow re-runs this count whenever Room invalidates
   * the receipts table, so inserts and isSynced updates through Room send a new count to
   * collectors. Nothing runs until the flow is collected, and writes to other tables do not
   * trigger it.
   */
  public override fun getUnsyncedCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM receipts WHERE isSynced = 0"
    // false means no transaction. arrayOf("receipts") names the tables whose changes cause a
    // re-query.
    return createFlow(__db, false, arrayOf("receipts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // The block runs again on each invalidation, preparing and closing a fresh statement every
        // time.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same count as getUnsyncedCount, read once, for callers that need the current value without
   * collecting a flow.
   */
  public override suspend fun getUnsyncedCountValue(): Int {
    val _sql: String = "SELECT COUNT(*) FROM receipts WHERE isSynced = 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Fetches a sync batch: at most 6 unsynced receipts of one org, oldest createdAt first, each
   * with its sales. Once a batch is marked synced, the next call returns the following 6. Example:
   * with 14 pending and each batch marked in between, calls return 6, 6, then 2.
   */
  public override suspend fun getUnsyncedReceiptsWithItemsBatch(orgId: Int):
      List<ReceiptDao.ReceiptWithItems> {
    val _sql: String =
        "SELECT * FROM receipts WHERE isSynced = 0 AND orgId = ? ORDER BY createdAt ASC LIMIT 6"
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId.toLong())
        val _columnIndexOfReceiptId: Int = getColumnIndexOrThrow(_stmt, "receiptId")
        val _columnIndexOfReceiptNumber: Int = getColumnIndexOrThrow(_stmt, "receiptNumber")
        val _columnIndexOfOfflineRef: Int = getColumnIndexOrThrow(_stmt, "offline_ref")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branchId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminalId")
        val _columnIndexOfLocalShiftId: Int = getColumnIndexOrThrow(_stmt, "localShiftId")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfCashTendered: Int = getColumnIndexOrThrow(_stmt, "cashTendered")
        val _columnIndexOfChangeDue: Int = getColumnIndexOrThrow(_stmt, "changeDue")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfPrevHash: Int = getColumnIndexOrThrow(_stmt, "prevHash")
        val _columnIndexOfTxHash: Int = getColumnIndexOrThrow(_stmt, "txHash")
        val _columnIndexOfInternalNote: Int = getColumnIndexOrThrow(_stmt, "internal_note")
        val _columnIndexOfTerminalSig: Int = getColumnIndexOrThrow(_stmt, "terminalSig")
        val _columnIndexOfConfirmationToken: Int = getColumnIndexOrThrow(_stmt, "confirmationToken")
        val _columnIndexOfTotalVat: Int = getColumnIndexOrThrow(_stmt, "totalVat")
        val _columnIndexOfMraSig: Int = getColumnIndexOrThrow(_stmt, "mraSig")
        val _columnIndexOfIsRefunded: Int = getColumnIndexOrThrow(_stmt, "is_refunded")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfEncryptedData: Int = getColumnIndexOrThrow(_stmt, "encryptedData")
        val _columnIndexOfIv: Int = getColumnIndexOrThrow(_stmt, "iv")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
        val _columnIndexOfUsedSyncKey: Int = getColumnIndexOrThrow(_stmt, "used_sync_key")
        val _columnIndexOfRefundSyncStatus: Int = getColumnIndexOrThrow(_stmt, "refund_sync_status")
        val _columnIndexOfNoteSyncStatus: Int = getColumnIndexOrThrow(_stmt, "note_sync_status")
        val _collectionSales: LongSparseArray<MutableList<SaleEntity>> =
            LongSparseArray<MutableList<SaleEntity>>()
        // LIMIT also caps this first pass at 6 rows, so the sales query binds at most 6 ids.
        while (_stmt.step()) {
          val _tmpKey: Long
          _tmpKey = _stmt.getLong(_columnIndexOfReceiptId)
          if (!_collectionSales.containsKey(_tmpKey)) {
            _collectionSales.put(_tmpKey, mutableListOf())
          }
        }
        // Rewinding keeps orgId bound, so the second pass reads the same 6 rows inside the
        // transaction.
        _stmt.reset()
        __fetchRelationshiporgSalesAscomExampleTestSaleEntity(_connection, _collectionSales)
        val _result: MutableList<ReceiptDao.ReceiptWithItems> = mutableListOf()
        while (_stmt.step()) {
          val _item: ReceiptDao.ReceiptWithItems
          val _tmpReceipt: ReceiptEntity
          val _tmpReceiptId: Long
          _tmpReceiptId = _stmt.getLong(_columnIndexOfReceiptId)
          val _tmpReceiptNumber: String
          _tmpReceiptNumber = _stmt.getText(_columnIndexOfReceiptNumber)
          val _tmpOfflineRef: String?
          if (_stmt.isNull(_columnIndexOfOfflineRef)) {
            _tmpOfflineRef = null
          } else {
            _tmpOfflineRef = _stmt.getText(_columnIndexOfOfflineRef)
          }
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranchId: Int
          _tmpBranchId = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpTerminalId: Int
          _tmpTerminalId = _stmt.getLong(_columnIndexOfTerminalId).toInt()
          val _tmpLocalShiftId: Int
          _tmpLocalShiftId = _stmt.getLong(_columnIndexOfLocalShiftId).toInt()
          val _tmpSessionId: Int
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId).toInt()
          val _tmpAmount: String
          _tmpAmount = _stmt.getText(_columnIndexOfAmount)
          val _tmpCashTendered: String
          _tmpCashTendered = _stmt.getText(_columnIndexOfCashTendered)
          val _tmpChangeDue: String
          _tmpChangeDue = _stmt.getText(_columnIndexOfChangeDue)
          val _tmpPaymentMethod: String
          _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
          val _tmpPrevHash: String?
          if (_stmt.isNull(_columnIndexOfPrevHash)) {
            _tmpPrevHash = null
          } else {
            _tmpPrevHash = _stmt.getText(_columnIndexOfPrevHash)
          }
          val _tmpTxHash: String?
          if (_stmt.isNull(_columnIndexOfTxHash)) {
            _tmpTxHash = null
          } else {
            _tmpTxHash = _stmt.getText(_columnIndexOfTxHash)
          }
          val _tmpInternalNote: String?
          if (_stmt.isNull(_columnIndexOfInternalNote)) {
            _tmpInternalNote = null
          } else {
            _tmpInternalNote = _stmt.getText(_columnIndexOfInternalNote)
          }
          val _tmpTerminalSig: String?
          if (_stmt.isNull(_columnIndexOfTerminalSig)) {
            _tmpTerminalSig = null
          } else {
            _tmpTerminalSig = _stmt.getText(_columnIndexOfTerminalSig)
          }
          val _tmpConfirmationToken: String?
          if (_stmt.isNull(_columnIndexOfConfirmationToken)) {
            _tmpConfirmationToken = null
          } else {
            _tmpConfirmationToken = _stmt.getText(_columnIndexOfConfirmationToken)
          }
          val _tmpTotalVat: Double
          _tmpTotalVat = _stmt.getDouble(_columnIndexOfTotalVat)
          val _tmpMraSig: String?
          if (_stmt.isNull(_columnIndexOfMraSig)) {
            _tmpMraSig = null
          } else {
            _tmpMraSig = _stmt.getText(_columnIndexOfMraSig)
          }
          val _tmpIs_refunded: Int
          _tmpIs_refunded = _stmt.getLong(_columnIndexOfIsRefunded).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpEncryptedData: String?
          if (_stmt.isNull(_columnIndexOfEncryptedData)) {
            _tmpEncryptedData = null
          } else {
            _tmpEncryptedData = _stmt.getText(_columnIndexOfEncryptedData)
          }
          val _tmpIv: String?
          if (_stmt.isNull(_columnIndexOfIv)) {
            _tmpIv = null
          } else {
            _tmpIv = _stmt.getText(_columnIndexOfIv)
          }
          val _tmpIsSynced: Int
          _tmpIsSynced = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          val _tmpUsedSyncKey: String?
          if (_stmt.isNull(_columnIndexOfUsedSyncKey)) {
            _tmpUsedSyncKey = null
          } else {
            _tmpUsedSyncKey = _stmt.getText(_columnIndexOfUsedSyncKey)
          }
          val _tmpRefundSyncStatus: Int
          _tmpRefundSyncStatus = _stmt.getLong(_columnIndexOfRefundSyncStatus).toInt()
          val _tmpNote_sync_status: Int
          _tmpNote_sync_status = _stmt.getLong(_columnIndexOfNoteSyncStatus).toInt()
          _tmpReceipt = ReceiptEntity(_tmpReceiptId,_tmpReceiptNumber,_tmpOfflineRef,_tmpOrgId,_tmpBranchId,_tmpUserId,_tmpTerminalId,_tmpLocalShiftId,_tmpSessionId,_tmpAmount,_tmpCashTendered,_tmpChangeDue,_tmpPaymentMethod,_tmpPrevHash,_tmpTxHash,_tmpInternalNote,_tmpTerminalSig,_tmpConfirmationToken,_tmpTotalVat,_tmpMraSig,_tmpIs_refunded,_tmpCreatedAt,_tmpEncryptedData,_tmpIv,_tmpIsSynced,_tmpUsedSyncKey,_tmpRefundSyncStatus,_tmpNote_sync_status)
          val _tmpSalesCollection: MutableList<SaleEntity>
          val _tmpKey_1: Long
          _tmpKey_1 = _stmt.getLong(_columnIndexOfReceiptId)
          // Each of the at most 6 receipts was registered in the first pass, so the lookup
          // succeeds and yields its filled list.
          _tmpSalesCollection = checkNotNull(_collectionSales.get(_tmpKey_1))
          _item = ReceiptDao.ReceiptWithItems(_tmpReceipt,_tmpSalesCollection)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets is_synced = 1 on one link, in a write transaction like every update below. An unknown
   * linkId changes nothing and raises no error.
   */
  public override suspend fun markLinkSynced(linkId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE receipt_customer_links SET is_synced = 1 WHERE linkId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, linkId)
      // step() executes the UPDATE. The affected-row count is not read, so callers cannot tell a
      // match from a miss.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets internal_note on every receipt with that receiptNumber, not just one if numbers repeat.
   * It leaves note_sync_status unchanged, so getReceiptsWithPendingChanges picks up the new note
   * only while that status is 0.
   */
  public override suspend fun updateInternalNote(receiptNumber: String, note: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE receipts SET internal_note = ? WHERE receiptNumber = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // note goes to placeholder 1 (the SET) and receiptNumber to placeholder 2 (the WHERE).
      // Swapping the binds would write the number as the note.
      _stmt.bindText(_argIndex, note)
      _argIndex = 2
      _stmt.bindText(_argIndex, receiptNumber)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets both refund_sync_status and note_sync_status to 1 at once, whichever change was actually
   * sent. The receipt then drops out of getReceiptsWithPendingChanges until one of the statuses is
   * set back to 0.
   */
  public override suspend fun markReceiptMutationSynced(receiptId: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        |
        |UPDATE receipts
        |SET
        |refund_sync_status = 1,
        |note_sync_status = 1
        |WHERE receiptId = ?
        |
        """.trimMargin()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, receiptId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Marks receipts by offline_ref instead of by id, so every receipt with that ref is updated.
   * Receipts whose offline_ref is NULL never match, because = NULL is never true in SQL.
   */
  public override suspend fun markAsSyncedByRef(offlineRef: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE receipts SET isSynced = 1 WHERE offline_ref = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, offlineRef)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Marks one receipt by receiptId. It then leaves the unsynced queries, and a collected
   * getUnsyncedCount flow receives the lower count.
   */
  public override suspend fun markReceiptSynced(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE receipts SET isSynced = 1 WHERE receiptId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Writes isRefunded as given; only the value 1 makes getReceiptsWithPendingChanges treat the
   * receipt as refunded. refund_sync_status is left as it is.
   */
  public override suspend fun updateRefundStatus(id: Long, isRefunded: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE receipts SET is_refunded = ? WHERE receiptId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, isRefunded.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Puts a receipt back to isSynced = 0, so the unsynced queries and the batch fetch pick it up
   * again. Its refund and note status flags are not touched.
   */
  public override suspend fun markAsUnsynced(id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE receipts SET isSynced = 0 WHERE receiptId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Fills each list in _map with the org_sales rows whose receiptLocalId equals that list's key,
   * mutating the lists in place and returning nothing. Within a list, sales keep the order SQLite
   * returns, which the query does not fix.
   */
  private fun __fetchRelationshiporgSalesAscomExampleTestSaleEntity(_connection: SQLiteConnection,
      _map: LongSparseArray<MutableList<SaleEntity>>) {
    // No keys means there is nothing to look up. Returning here avoids preparing a query with an
    // empty IN list.
    if (_map.isEmpty()) {
      return
    }
    // Splits more than 999 keys into smaller maps. recursiveFetchLongSparseArray calls this method
    // again on each chunk of at most 999 keys, keeping every query within SQLite's classic default
    // of 999 bound parameters. Example: 2500 keys run as chunks of 999, 999 and 502.
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
        __fetchRelationshiporgSalesAscomExampleTestSaleEntity(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    // Columns are listed explicitly so their positions are known. The fixed indexes 0 to 14 below
    // depend on this exact order.
    _stringBuilder.append("SELECT `saleId`,`receiptLocalId`,`orgId`,`sellerId`,`sessionId`,`customerId`,`itemId`,`qtySold`,`totalPrice`,`originalPrice`,`discountValue`,`isPercentage`,`paymentMethod`,`transactionRef`,`offlineRef` FROM `org_sales` WHERE `receiptLocalId` IN (")
    val _inputSize: Int = _map.size()
    // Writes one ? per key, separated by commas; for example, 3 keys give ?,?,?.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    // Binds keys in the map's index order, starting at parameter 1. The IN test does not depend on
    // that order.
    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    try {
      // Finds receiptLocalId by name. If it were absent, the method returns without adding
      // anything, leaving every list empty.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "receiptLocalId")
      if (_itemKeyIndex == -1) {
        return
      }
      // These positional indexes match the SELECT list above, so no name lookup is needed per
      // column.
      val _columnIndexOfSaleId: Int = 0
      val _columnIndexOfReceiptLocalId: Int = 1
      val _columnIndexOfOrgId: Int = 2
      val _columnIndexOfSellerId: Int = 3
      val _columnIndexOfSessionId: Int = 4
      val _columnIndexOfCustomerId: Int = 5
      val _columnIndexOfItemId: Int = 6
      val _columnIndexOfQtySold: Int = 7
      val _columnIndexOfTotalPrice: Int = 8
      val _columnIndexOfOriginalPrice: Int = 9
      val _columnIndexOfDiscountValue: Int = 10
      val _columnIndexOfIsPercentage: Int = 11
      val _columnIndexOfPaymentMethod: Int = 12
      val _columnIndexOfTransactionRef: Int = 13
      val _columnIndexOfOfflineRef: Int = 14
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(_itemKeyIndex)
        // The map lookup ties each sale to its receipt's list. A key outside the map is skipped,
        // though the IN clause already limits rows to mapped keys.
        val _tmpRelation: MutableList<SaleEntity>? = _map.get(_tmpKey)
        if (_tmpRelation != null) {
          val _item_1: SaleEntity
          val _tmpSaleId: Long
          _tmpSaleId = _stmt.getLong(_columnIndexOfSaleId)
          val _tmpReceiptLocalId: Long
          _tmpReceiptLocalId = _stmt.getLong(_columnIndexOfReceiptLocalId)
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpSellerId: Int
          _tmpSellerId = _stmt.getLong(_columnIndexOfSellerId).toInt()
          val _tmpSessionId: Int
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId).toInt()
          val _tmpCustomerId: Int
          _tmpCustomerId = _stmt.getLong(_columnIndexOfCustomerId).toInt()
          val _tmpItemId: Int
          _tmpItemId = _stmt.getLong(_columnIndexOfItemId).toInt()
          val _tmpQtySold: Double
          _tmpQtySold = _stmt.getDouble(_columnIndexOfQtySold)
          val _tmpTotalPrice: Double
          _tmpTotalPrice = _stmt.getDouble(_columnIndexOfTotalPrice)
          val _tmpOriginalPrice: Double
          _tmpOriginalPrice = _stmt.getDouble(_columnIndexOfOriginalPrice)
          val _tmpDiscountValue: Double
          _tmpDiscountValue = _stmt.getDouble(_columnIndexOfDiscountValue)
          val _tmpIsPercentage: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPercentage).toInt()
          // isPercentage is stored as an integer, and any non-zero value reads as true.
          _tmpIsPercentage = _tmp != 0
          val _tmpPaymentMethod: String
          _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
          val _tmpTransactionRef: String
          _tmpTransactionRef = _stmt.getText(_columnIndexOfTransactionRef)
          val _tmpOfflineRef: String?
          if (_stmt.isNull(_columnIndexOfOfflineRef)) {
            _tmpOfflineRef = null
          } else {
            _tmpOfflineRef = _stmt.getText(_columnIndexOfOfflineRef)
          }
          _item_1 = SaleEntity(_tmpSaleId,_tmpReceiptLocalId,_tmpOrgId,_tmpSellerId,_tmpSessionId,_tmpCustomerId,_tmpItemId,_tmpQtySold,_tmpTotalPrice,_tmpOriginalPrice,_tmpDiscountValue,_tmpIsPercentage,_tmpPaymentMethod,_tmpTransactionRef,_tmpOfflineRef)
          // Adds to the list held in the map, which is the same list the caller later puts into
          // ReceiptWithItems.
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * None of this DAO's columns need a type converter, so the list of converter classes is empty.
   */
  public companion object {
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}
