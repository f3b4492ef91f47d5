/*
 * Implements BackupRecipientDao by preparing SQLite statements on a connection that
 * performSuspending supplies. Reads are flagged read-only without a transaction, writes run in a
 * transaction, and each prepared statement is closed in a finally block. Inserts go through one
 * shared adapter that binds an entity's fields in column order. Queries map result rows back into
 * entities or plain email strings.
 */
package com.example.test

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
class BackupRecipientDao_Impl(
  __db: RoomDatabase,
) : BackupRecipientDao {
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  /**
   * Built once per DAO and reused for every insert, so the SQL text is fixed and only the bound
   * values change.
   */
  private val __insertAdapterOfBackupRecipientEntity: EntityInsertAdapter<BackupRecipientEntity> =
      object : EntityInsertAdapter<BackupRecipientEntity>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `backup_recipients` (`id`,`email`,`label`,`is_Primary`,`is_Active`) VALUES (nullif(?, 0),?,?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: BackupRecipientEntity) {
          statement.bindLong(1, entity.id.toLong())
          statement.bindText(2, entity.email)
          statement.bindText(3, entity.label)
          // SQLite has no boolean type, so true is stored as 1 and false as 0, matching the "= 1"
          // filters in the queries.
          val _tmp: Int = if (entity.is_Primary) 1 else 0
          statement.bindLong(4, _tmp.toLong())
          val _tmp_1: Int = if (entity.is_Active) 1 else 0
          statement.bindLong(5, _tmp_1.toLong())
        }
      }

  /**
   * The two flags mark the work as not read-only and wrapped in a transaction.
   */
  public override suspend fun addRecipient(recipient: BackupRecipientEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBackupRecipientEntity.insert(_connection, recipient)
  }

  public override suspend fun getActiveEmails(): List<String> {
    val _sql: String = "SELECT email FROM backup_recipients WHERE is_Active = 1"
    // Read-only and outside a transaction, unlike the write methods.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          // Column 0 is email, the only selected column.
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAllRecipients(): List<BackupRecipientEntity> {
    val _sql: String = "SELECT * FROM backup_recipients"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are found by name because SELECT * does not fix their order; a missing column
        // throws instead of reading the wrong one.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfLabel: Int = getColumnIndexOrThrow(_stmt, "label")
        val _columnIndexOfIsPrimary: Int = getColumnIndexOrThrow(_stmt, "is_Primary")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_Active")
        val _result: MutableList<BackupRecipientEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BackupRecipientEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpLabel: String
          _tmpLabel = _stmt.getText(_columnIndexOfLabel)
          val _tmpIs_Primary: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPrimary).toInt()
          // Any nonzero stored value counts as true.
          _tmpIs_Primary = _tmp != 0
          val _tmpIs_Active: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIs_Active = _tmp_1 != 0
          _item = BackupRecipientEntity(_tmpId,_tmpEmail,_tmpLabel,_tmpIs_Primary,_tmpIs_Active)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun removeRecipient(email: String): Unit {
    val _sql: String = "DELETE FROM backup_recipients WHERE email = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // SQLite parameter indexes start at 1.
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, email)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deletePrimary(): Unit {
    val _sql: String = "DELETE FROM backup_recipients WHERE is_Primary = 1"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A single step runs the delete; the number of deleted rows is not returned.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed, since every column holds an Int, String or Boolean.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
