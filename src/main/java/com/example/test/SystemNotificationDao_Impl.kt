/*
 * Reads and writes rows of the `system_notifications` table for `SystemNotificationDao`, using
 * prepared SQLite statements on a Room database. Each method takes a connection from
 * `performBlocking`, `performSuspending` or `createFlow`. It then prepares its SQL, binds
 * arguments by 1-based position, turns each result row into a `SystemNotificationEntity`, and
 * closes the statement in a `finally` block. Reads pass the read-only flag, and writes run inside
 * a transaction. The single insert uses an adapter built once in `init`.
 * `hasActiveTerminalLockdownFlow` instead returns a `Flow`, which Room re-runs whenever the table
 * changes.
 */
package com.example.test

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL",
    "UNUSED_PARAMETER")
/**
 * Takes the database in its constructor and holds it for every query; the companion reports that
 * no type converters are needed.
 */
public class SystemNotificationDao_Impl(
  __db: RoomDatabase,
) : SystemNotificationDao {
  private val __db: RoomDatabase

  /**
   * Built once in `init` and reused for every insert, so the INSERT statement text and the binding
   * logic live in one place.
   */
  private val __insertAdapterOfSystemNotificationEntity: EntityInsertAdapter<SystemNotificationEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfSystemNotificationEntity = object :
        EntityInsertAdapter<SystemNotificationEntity>() {
      // OR REPLACE means an entity whose id already exists overwrites the old row instead of
      // failing on the key; the 11 placeholders must stay in the same order as the bind calls
      // below.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `system_notifications` (`id`,`org_id`,`branch_id`,`target_terminal_id`,`target_user_id`,`type`,`title`,`message`,`payload`,`is_processed`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      // Binds fields by placeholder number; the three nullable fields (target terminal, target
      // user, payload) get `bindNull` when absent so the column stores NULL rather than a number
      // or empty text.
      protected override fun bind(statement: SQLiteStatement, entity: SystemNotificationEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.orgId.toLong())
        statement.bindLong(3, entity.branchId.toLong())
        val _tmpTargetTerminalId: Int? = entity.targetTerminalId
        if (_tmpTargetTerminalId == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpTargetTerminalId.toLong())
        }
        val _tmpTargetUserId: Int? = entity.targetUserId
        if (_tmpTargetUserId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpTargetUserId.toLong())
        }
        statement.bindText(6, entity.type)
        statement.bindText(7, entity.title)
        statement.bindText(8, entity.message)
        val _tmpPayload: String? = entity.payload
        if (_tmpPayload == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpPayload)
        }
        statement.bindLong(10, entity.isProcessed.toLong())
        statement.bindLong(11, entity.updatedAt)
      }
    }
  }

  /**
   * Runs as a write transaction (read-only false, in-transaction true) and returns the row id
   * reported by the adapter; with OR REPLACE, reusing an existing id replaces that row.
   */
  public override suspend fun insertNotification(notification: SystemNotificationEntity): Long =
      performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfSystemNotificationEntity.insertAndReturnId(_connection,
        notification)
    _result
  }

  /**
   * Blocks the calling thread until the query finishes. Unlike `getUnprocessedRemoteCommands`
   * there is no type filter, so it returns every unprocessed row of the org whatever its type.
   */
  public override fun getUnprocessedRemoteCommandsImmediate(orgId: Int): List<SystemNotificationEntity> {
    val _sql: String = "SELECT * FROM system_notifications WHERE org_id = ? AND is_processed = 0"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId.toLong())
        // Column positions are looked up by name once before the loop, so the column order of
        // SELECT * does not matter; a missing column throws here before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfTargetTerminalId: Int = getColumnIndexOrThrow(_stmt, "target_terminal_id")
        val _columnIndexOfTargetUserId: Int = getColumnIndexOrThrow(_stmt, "target_user_id")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _columnIndexOfIsProcessed: Int = getColumnIndexOrThrow(_stmt, "is_processed")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: MutableList<SystemNotificationEntity> = mutableListOf()
        // `step()` returns false once rows run out, so a query with no matches yields an empty
        // list, never null.
        while (_stmt.step()) {
          val _item: SystemNotificationEntity
          val _tmpId: Int
          // Integer columns are read as Long and narrowed with `toInt()`, which keeps only the low
          // 32 bits of the stored value.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranchId: Int
          _tmpBranchId = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpTargetTerminalId: Int?
          if (_stmt.isNull(_columnIndexOfTargetTerminalId)) {
            _tmpTargetTerminalId = null
          } else {
            _tmpTargetTerminalId = _stmt.getLong(_columnIndexOfTargetTerminalId).toInt()
          }
          val _tmpTargetUserId: Int?
          if (_stmt.isNull(_columnIndexOfTargetUserId)) {
            _tmpTargetUserId = null
          } else {
            _tmpTargetUserId = _stmt.getLong(_columnIndexOfTargetUserId).toInt()
          }
          val _tmpType: String
          // Read without a NULL check because the entity declares `type`, `title` and `message` as
          // non-null strings.
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpPayload: String?
          if (_stmt.isNull(_columnIndexOfPayload)) {
            _tmpPayload = null
          } else {
            _tmpPayload = _stmt.getText(_columnIndexOfPayload)
          }
          val _tmpIsProcessed: Int
          _tmpIsProcessed = _stmt.getLong(_columnIndexOfIsProcessed).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item =
              SystemNotificationEntity(_tmpId,_tmpOrgId,_tmpBranchId,_tmpTargetTerminalId,_tmpTargetUserId,_tmpType,_tmpTitle,_tmpMessage,_tmpPayload,_tmpIsProcessed,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Matches rows aimed at this terminal or at no particular terminal (NULL), and likewise for the
   * user, with no org filter. Oldest `updated_at` comes first. Example: for terminal 3 and user 7,
   * a row with terminal NULL and user 7 is returned, while a row with terminal 4 is not.
   */
  public override suspend fun getPendingLocalCommands(terminalId: Int, userId: Int):
      List<SystemNotificationEntity> {
    val _sql: String = """
        SELECT * FROM system_notifications 
        WHERE is_processed = 0 
        AND (target_terminal_id = ? OR target_terminal_id IS NULL)
        AND (target_user_id = ? OR target_user_id IS NULL)
        ORDER BY updated_at ASC
    """
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // Placeholder 1 is `terminalId` and 2 is `userId`, matching their order in the WHERE clause.
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, terminalId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, userId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfTargetTerminalId: Int = getColumnIndexOrThrow(_stmt, "target_terminal_id")
        val _columnIndexOfTargetUserId: Int = getColumnIndexOrThrow(_stmt, "target_user_id")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _columnIndexOfIsProcessed: Int = getColumnIndexOrThrow(_stmt, "is_processed")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: MutableList<SystemNotificationEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SystemNotificationEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranchId: Int
          _tmpBranchId = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpTargetTerminalId: Int?
          if (_stmt.isNull(_columnIndexOfTargetTerminalId)) {
            _tmpTargetTerminalId = null
          } else {
            _tmpTargetTerminalId = _stmt.getLong(_columnIndexOfTargetTerminalId).toInt()
          }
          val _tmpTargetUserId: Int?
          if (_stmt.isNull(_columnIndexOfTargetUserId)) {
            _tmpTargetUserId = null
          } else {
            _tmpTargetUserId = _stmt.getLong(_columnIndexOfTargetUserId).toInt()
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpPayload: String?
          if (_stmt.isNull(_columnIndexOfPayload)) {
            _tmpPayload = null
          } else {
            _tmpPayload = _stmt.getText(_columnIndexOfPayload)
          }
          val _tmpIsProcessed: Int
          _tmpIsProcessed = _stmt.getLong(_columnIndexOfIsProcessed).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item =
              SystemNotificationEntity(_tmpId,_tmpOrgId,_tmpBranchId,_tmpTargetTerminalId,_tmpTargetUserId,_tmpType,_tmpTitle,_tmpMessage,_tmpPayload,_tmpIsProcessed,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same row mapping as the blocking variant, but suspends instead of blocking and keeps only rows
   * whose type is exactly 'REMOTE_COMMAND'.
   */
  public override suspend fun getUnprocessedRemoteCommands(orgId: Int):
      List<SystemNotificationEntity> {
    val _sql: String = "SELECT * FROM system_notifications WHERE org_id = ? AND type = 'REMOTE_COMMAND' AND is_processed = 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfTargetTerminalId: Int = getColumnIndexOrThrow(_stmt, "target_terminal_id")
        val _columnIndexOfTargetUserId: Int = getColumnIndexOrThrow(_stmt, "target_user_id")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
        val _columnIndexOfIsProcessed: Int = getColumnIndexOrThrow(_stmt, "is_processed")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: MutableList<SystemNotificationEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SystemNotificationEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranchId: Int
          _tmpBranchId = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpTargetTerminalId: Int?
          if (_stmt.isNull(_columnIndexOfTargetTerminalId)) {
            _tmpTargetTerminalId = null
          } else {
            _tmpTargetTerminalId = _stmt.getLong(_columnIndexOfTargetTerminalId).toInt()
          }
          val _tmpTargetUserId: Int?
          if (_stmt.isNull(_columnIndexOfTargetUserId)) {
            _tmpTargetUserId = null
          } else {
            _tmpTargetUserId = _stmt.getLong(_columnIndexOfTargetUserId).toInt()
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpPayload: String?
          if (_stmt.isNull(_columnIndexOfPayload)) {
            _tmpPayload = null
          } else {
            _tmpPayload = _stmt.getText(_columnIndexOfPayload)
          }
          val _tmpIsProcessed: Int
          _tmpIsProcessed = _stmt.getLong(_columnIndexOfIsProcessed).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item =
              SystemNotificationEntity(_tmpId,_tmpOrgId,_tmpBranchId,_tmpTargetTerminalId,_tmpTargetUserId,_tmpType,_tmpTitle,_tmpMessage,_tmpPayload,_tmpIsProcessed,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits true while any unprocessed REMOTE_COMMAND for this terminal and org has a payload
   * containing the exact text "action":"LOCKDOWN_DEVICE". Because LIKE matches that literal
   * substring, a payload written with a space after a colon does not match. Rows with a NULL
   * `target_terminal_id` never satisfy `= ?`, so they are not counted.
   */
  public override fun hasActiveTerminalLockdownFlow(terminalId: Int, orgId: Int): Flow<Boolean> {
    val _sql: String = """
        SELECT COUNT(*) > 0 FROM system_notifications 
        WHERE target_terminal_id = ? 
          AND org_id = ? 
          AND type = 'REMOTE_COMMAND' 
          AND is_processed = 0 
          AND payload LIKE '%"action":"LOCKDOWN_DEVICE"%'
    """
    // Registers on the `system_notifications` table name, so any write to that table makes Room
    // re-run this query and emit the new value.
    return createFlow(__db, false, arrayOf("system_notifications")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, terminalId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, orgId.toLong())
        val _result: Boolean
        // `COUNT(*) > 0` always yields exactly one row holding 1 or 0, so the else branch is only
        // a guard; 1 maps to true.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the id of one unprocessed remote command for the terminal and org, or null when none
   * exists. Without ORDER BY, which row LIMIT 1 picks when several match is left to SQLite.
   */
  public override suspend fun findExistingActiveCommandId(terminalId: Int, orgId: Int): Int? {
    val _sql: String = """
        SELECT id FROM system_notifications 
        WHERE target_terminal_id = ? 
          AND org_id = ? 
          AND type = 'REMOTE_COMMAND' 
          AND is_processed = 0 
          LIMIT 1
    """
    // The null check below covers the case where a row is found but its id column holds NULL,
    // which also yields null.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, terminalId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, orgId.toLong())
        val _result: Int?
        if (_stmt.step()) {
          val _tmp: Int?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0).toInt()
          }
          _result = _tmp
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
   * Matches on id alone, so it ignores the org; an unknown id changes nothing and raises no error,
   * and the method reports no row count.
   */
  public override suspend fun markAsProcessed(id: Int) {
    val _sql: String = "UPDATE system_notifications SET is_processed = 1 WHERE id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, id.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Also requires the org to match, so an id that belongs to another org leaves the row
   * unprocessed.
   */
  public override suspend fun markAsRead(id: Int, orgId: Int) {
    val _sql: String = "UPDATE system_notifications SET is_processed = 1 WHERE id = ? AND org_id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, id.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, orgId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Overwrites state, payload and time on every REMOTE_COMMAND row for this terminal and org,
   * processed or not, and returns how many rows changed. Example: two matching rows return 2, and
   * no match returns 0.
   */
  public override suspend fun updateTerminalStateDirectly(
    terminalId: Int,
    orgId: Int,
    isProcessed: Int,
    payload: String,
    updatedAt: Long,
  ): Int {
    val _sql: String = """
        UPDATE system_notifications 
        SET is_processed = ?, payload = ?, updated_at = ?
        WHERE target_terminal_id = ? AND org_id = ? AND type = 'REMOTE_COMMAND'
    """
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // SET values fill placeholders 1 to 3 and WHERE values fill 4 and 5, following their order
        // in the SQL text.
        _stmt.bindLong(_argIndex, isProcessed.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, payload)
        _argIndex = 3
        _stmt.bindLong(_argIndex, updatedAt)
        _argIndex = 4
        _stmt.bindLong(_argIndex, terminalId.toLong())
        _argIndex = 5
        _stmt.bindLong(_argIndex, orgId.toLong())
        _stmt.step()
        // Reads the change count from the same connection right after `step()`, so it reflects
        // this UPDATE; running another statement first would report that statement's count
        // instead.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Flags every REMOTE_COMMAND row for the terminal and org, including ones already processed;
   * rows whose target terminal is NULL are left as they are.
   */
  public override suspend fun markAllTerminalCommandsProcessed(terminalId: Int, orgId: Int) {
    val _sql: String = """
        UPDATE system_notifications 
        SET is_processed = 1 
        WHERE target_terminal_id = ? 
          AND org_id = ? 
          AND type = 'REMOTE_COMMAND'
    """
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, terminalId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, orgId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because the entity's columns are all Int, Long or String, which bind directly without
     * a converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
