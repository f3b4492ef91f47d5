/*
 * Stores and reads transaction notification rows in the transaction_notifications table through a
 * Room database, giving suspend functions for one-off reads and writes and a Flow for a live list.
 * Each method prepares its SQL on a connection lent by Room, binds its arguments by 1-based
 * position, steps the statement and closes it in a finally block. Reads map every column into a
 * TransactionNotificationEntity by looking up column indexes by name. The rows for one org and
 * user with id 9999 are written by an insert-or-replace and removed by a delete, both of which use
 * that fixed id.
 */
package com.example.test

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class NotificationDao_Impl(
  __db: RoomDatabase,
) : NotificationDao {
  /**
   * Kept for the life of the DAO and passed to every performSuspending and createFlow call, which
   * lend a connection for each operation.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by insertNotification, so the INSERT text and the binding code
   * are defined in one place.
   */
  private val __insertAdapterOfTransactionNotificationEntity:
      EntityInsertAdapter<TransactionNotificationEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfTransactionNotificationEntity = object :
        EntityInsertAdapter<TransactionNotificationEntity>() {
      // The thirteen columns and thirteen placeholders must stay in the same order as the binds
      // below. nullif(?, 0) turns an id of 0 into NULL, so a new entity with id 0 gets a key
      // chosen by SQLite, while a non-zero id is stored as given. OR ABORT makes a clash on an
      // existing key fail the insert instead of replacing the row.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `transaction_notifications` (`id`,`orgId`,`userId`,`shiftId`,`title`,`message`,`transactionType`,`currentExpectedCash`,`timestamp`,`isPushed`,`payload`,`isRead`,`note`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)"

      // Positions 1 to 13 follow the column list in createQuery, so adding or reordering a column
      // means changing both.
      protected override fun bind(statement: SQLiteStatement, entity: TransactionNotificationEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.orgId.toLong())
        statement.bindLong(3, entity.userId.toLong())
        // shiftId and note are the only nullable fields, so they are the only ones that need an
        // explicit bindNull branch. The other text fields are bound as non-null strings.
        val _tmpShiftId: Int? = entity.shiftId
        if (_tmpShiftId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpShiftId.toLong())
        }
        statement.bindText(5, entity.title)
        statement.bindText(6, entity.message)
        statement.bindText(7, entity.transactionType)
        statement.bindDouble(8, entity.currentExpectedCash)
        statement.bindLong(9, entity.timestamp)
        // isPushed is an Int on the entity and is written as given, while isRead is a Boolean
        // mapped to 1 or 0. Both end up as integers that the UPDATE statements compare with 0 or
        // set to 1.
        statement.bindLong(10, entity.isPushed.toLong())
        statement.bindText(11, entity.payload)
        statement.bindLong(12, if (entity.isRead) 1L else 0L)
        val _tmpNote: String? = entity.note
        if (_tmpNote == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpNote)
        }
      }
    }
  }

  /**
   * Runs as a writable transaction (read-only false, in-transaction true) and returns the new row
   * id. For an entity with id 0 this is the key SQLite assigned, for example 42, which callers can
   * later pass to markAsRead or updateNote.
   */
  public override suspend fun insertNotification(notif: TransactionNotificationEntity): Long =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTransactionNotificationEntity.insertAndReturnId(_connection, notif)
  }

  public override fun getAllNotificationsLive(orgId: Int): Flow<List<TransactionNotificationEntity>> {
    // Returns at most the 100 newest rows for the org. The id sort breaks ties in timestamp: rows
    // (id 3, ts 500), (id 4, ts 500) and (id 1, ts 300) come out as 4, 3, 1.
    val _sql: String = "\n    SELECT * FROM transaction_notifications \n    WHERE orgId = ? \n    ORDER BY timestamp DESC, id DESC \n    LIMIT 100\n"
    // The in-transaction flag is false, and the table name is what Room watches. Any write to
    // transaction_notifications through this database re-runs the block and emits a fresh list,
    // including writes from the suspend methods below.
    return createFlow(__db, false, arrayOf("transaction_notifications")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId.toLong())
        // Indexes are resolved by name once per query rather than by position, so SELECT * still
        // maps correctly if the table's column order changes. A missing column throws instead of
        // reading the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfShiftId: Int = getColumnIndexOrThrow(_stmt, "shiftId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfTransactionType: Int = getColumnIndexOrThrow(_stmt, "transactionType")
        val _columnIndexOfCurrentExpectedCash: Int = getColumnIndexOrThrow(_stmt,
            "currentExpectedCash")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfIsPushed: Int = getColumnIndexOrThrow(_stmt, "isPushed")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _result: MutableList<TransactionNotificationEntity> = mutableListOf()
        // Each step() moves to the next row and returns false after the last one. An org with no
        // rows yields an empty list rather than null.
        while (_stmt.step()) {
          val _item: TransactionNotificationEntity
          val _tmpId: Int
          // Integer columns come back as Long and are narrowed with toInt(), so a stored value
          // outside the Int range would wrap rather than fail.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpShiftId: Int?
          if (_stmt.isNull(_columnIndexOfShiftId)) {
            _tmpShiftId = null
          } else {
            _tmpShiftId = _stmt.getLong(_columnIndexOfShiftId).toInt()
          }
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpTransactionType: String
          _tmpTransactionType = _stmt.getText(_columnIndexOfTransactionType)
          val _tmpCurrentExpectedCash: Double
          _tmpCurrentExpectedCash = _stmt.getDouble(_columnIndexOfCurrentExpectedCash)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpIsPushed: Int
          _tmpIsPushed = _stmt.getLong(_columnIndexOfIsPushed).toInt()
          val _tmpPayload: String
          _tmpPayload = _stmt.getText(_columnIndexOfPayload)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          // Any non-zero stored value reads as true, so a row written with 2 still counts as read.
          _tmpIsRead = _tmp != 0
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          _item =
              TransactionNotificationEntity(_tmpId,_tmpOrgId,_tmpUserId,_tmpShiftId,_tmpTitle,_tmpMessage,_tmpTransactionType,_tmpCurrentExpectedCash,_tmpTimestamp,_tmpIsPushed,_tmpPayload,_tmpIsRead,_tmpNote)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed even when a column lookup or mapping throws, and the exception
        // still reaches the collector.
        _stmt.close()
      }
    }
  }

  /**
   * Runs as a read-only operation outside a transaction. It returns every row for the org whose
   * isPushed is still 0, with no ordering and no limit, so callers should not rely on the order of
   * the list.
   */
  public override suspend fun getPendingPushes(orgId: Int): List<TransactionNotificationEntity> {
    val _sql: String = "SELECT * FROM transaction_notifications WHERE isPushed = 0 AND orgId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfShiftId: Int = getColumnIndexOrThrow(_stmt, "shiftId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfTransactionType: Int = getColumnIndexOrThrow(_stmt, "transactionType")
        val _columnIndexOfCurrentExpectedCash: Int = getColumnIndexOrThrow(_stmt,
            "currentExpectedCash")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfIsPushed: Int = getColumnIndexOrThrow(_stmt, "isPushed")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _columnIndexOfIsRead: Int = getColumnIndexOrThrow(_stmt, "isRead")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _result: MutableList<TransactionNotificationEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TransactionNotificationEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpShiftId: Int?
          if (_stmt.isNull(_columnIndexOfShiftId)) {
            _tmpShiftId = null
          } else {
            _tmpShiftId = _stmt.getLong(_columnIndexOfShiftId).toInt()
          }
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpTransactionType: String
          _tmpTransactionType = _stmt.getText(_columnIndexOfTransactionType)
          val _tmpCurrentExpectedCash: Double
          _tmpCurrentExpectedCash = _stmt.getDouble(_columnIndexOfCurrentExpectedCash)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpIsPushed: Int
          _tmpIsPushed = _stmt.getLong(_columnIndexOfIsPushed).toInt()
          val _tmpPayload: String
          _tmpPayload = _stmt.getText(_columnIndexOfPayload)
          val _tmpIsRead: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsRead).toInt()
          _tmpIsRead = _tmp != 0
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          _item =
              TransactionNotificationEntity(_tmpId,_tmpOrgId,_tmpUserId,_tmpShiftId,_tmpTitle,_tmpMessage,_tmpTransactionType,_tmpCurrentExpectedCash,_tmpTimestamp,_tmpIsPushed,_tmpPayload,_tmpIsRead,_tmpNote)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets isPushed to 1 for one row. Matching on both id and orgId means an id from another org
   * changes nothing. If no row matches, the statement completes without error.
   */
  public override suspend fun markAsPushed(id: Int, orgId: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE transaction_notifications SET isPushed = 1 WHERE id = ? AND orgId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, orgId.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Same matching rule as markAsPushed, applied to isRead. It is a no-op when nothing matches.
   */
  public override suspend fun markAsRead(id: Int, orgId: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE transaction_notifications SET isRead = 1 WHERE id = ? AND orgId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, orgId.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Overwrites note for the row matching both id and orgId. Because note is a non-null String
   * here, this method cannot clear a note back to NULL.
   */
  public override suspend fun updateNote(
    id: Int,
    orgId: Int,
    note: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE transaction_notifications SET note = ? WHERE id = ? AND orgId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, note)
      _argIndex = 2
      _stmt.bindLong(_argIndex, id.toLong())
      _argIndex = 3
      _stmt.bindLong(_argIndex, orgId.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes the fixed-id row only when it also belongs to the given org and user, so a call with
   * another user's id leaves that row in place.
   */
  public override suspend fun clearLiveShiftNotification(orgId: Int, userId: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM transaction_notifications WHERE id = 9999 AND orgId = ? AND userId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, orgId.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, userId.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Writes the row with fixed id 9999, replacing any row already holding that id, so repeated
   * calls update one row instead of adding new ones. transactionType, isPushed, payload, isRead
   * and note are fixed in the SQL, so each call resets isRead to 0 and clears note. Placeholders 1
   * to 7 map to orgId, userId, shiftId, title, message, currentExpectedCash and timestamp in that
   * order.
   */
  public override suspend fun updateLiveShiftNotification(
    orgId: Int,
    userId: Int,
    shiftId: Int,
    title: String,
    message: String,
    currentExpectedCash: Double,
    timestamp: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = """
        INSERT OR REPLACE INTO transaction_notifications (
            id,
            orgId,
            userId,
            shiftId,
            title,
            message,
            transactionType,
            currentExpectedCash,
            timestamp,
            isPushed,
            payload,
            isRead,
            note
        )
        VALUES (
            9999,
            ?,
            ?,
            ?,
            ?,
            ?,
            'SHIFT_TRACKER',
            ?,
            ?,
            0,
            '',
            0,
            NULL
        )
    """
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, orgId.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, userId.toLong())
      _argIndex = 3
      _stmt.bindLong(_argIndex, shiftId.toLong())
      _argIndex = 4
      _stmt.bindText(_argIndex, title)
      _argIndex = 5
      _stmt.bindText(_argIndex, message)
      _argIndex = 6
      _stmt.bindDouble(_argIndex, currentExpectedCash)
      _argIndex = 7
      _stmt.bindLong(_argIndex, timestamp)
      // A single step runs the whole INSERT OR REPLACE. The replace is a delete followed by an
      // insert, and both happen within this call's transaction.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Marks as pushed every unpushed row of the org whose payload contains offlineRef anywhere in
   * it, because the bound text is wrapped in % on both sides. More than one row can change in one
   * call, and a row already pushed is skipped by the isPushed = 0 test.
   */
  public override suspend fun markNotificationAsPushedByRef(orgId: Int, offlineRef: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "\n        UPDATE transaction_notifications \n        SET isPushed = 1 \n        WHERE isPushed = 0 \n          AND orgId = ? \n          AND payload LIKE '%' || ? || '%'\n    "
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, orgId.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, offlineRef)
      // One step is enough because an UPDATE changes all matching rows in a single execution and
      // returns no result rows.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * No type converters are needed, because every field maps directly to an integer, real or text
     * column.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
