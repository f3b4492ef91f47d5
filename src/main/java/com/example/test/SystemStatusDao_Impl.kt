/*
 * Stores and loads SystemStatusEntity in the system_status table. Writes go through one insert
 * adapter built in init. Reads run the same SELECT for the row with id 1, either as a Flow that
 * re-runs when system_status changes or as a single suspending call. Both readers prepare a
 * statement, find each column index by name, map at most one row into an entity and close the
 * statement in finally. The maintenance flag is stored as an integer 0 or 1, and the two
 * maintenance text columns may hold SQL NULL.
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

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class SystemStatusDao_Impl(
  __db: RoomDatabase,
) : SystemStatusDao {
  /**
   * Database that every query and write runs against, set once in init.
   */
  private val __db: RoomDatabase

  /**
   * Adapter reused by each updateSystemStatus call; its INSERT OR REPLACE overwrites any row that
   * already has the same id.
   */
  private val __insertAdapterOfSystemStatusEntity: EntityInsertAdapter<SystemStatusEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfSystemStatusEntity = object : EntityInsertAdapter<SystemStatusEntity>() {
      // The order of the eight columns here fixes the placeholder positions 1 to 8 that bind fills
      // in.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `system_status` (`id`,`currentAppVersionCode`,`minRequiredVersionCode`,`isSystemUnderMaintenance`,`maintenanceTitle`,`maintenanceMessage`,`playStoreUrl`,`lastCheckedTimestamp`) VALUES (?,?,?,?,?,?,?,?)"

      // Binds values by position, so each index must match its column in createQuery or the value
      // lands in the wrong column.
      protected override fun bind(statement: SQLiteStatement, entity: SystemStatusEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.currentAppVersionCode.toLong())
        statement.bindLong(3, entity.minRequiredVersionCode.toLong())
        // true is stored as 1 and false as 0; readers treat any nonzero value as true.
        val _tmp: Int = if (entity.isSystemUnderMaintenance) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        val _tmpMaintenanceTitle: String? = entity.maintenanceTitle
        // A null title is bound as SQL NULL rather than as text, and the readers turn it back into
        // null.
        if (_tmpMaintenanceTitle == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpMaintenanceTitle)
        }
        val _tmpMaintenanceMessage: String? = entity.maintenanceMessage
        if (_tmpMaintenanceMessage == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpMaintenanceMessage)
        }
        // playStoreUrl and lastCheckedTimestamp are non-null in the entity, so they are bound with
        // no null branch.
        statement.bindText(7, entity.playStoreUrl)
        statement.bindLong(8, entity.lastCheckedTimestamp)
      }
    }
  }

  /**
   * Runs as a write (not read-only) inside a transaction. A status with an id other than 1 is
   * still stored, but neither reader returns it, because both filter on id = 1.
   */
  public override suspend fun updateSystemStatus(status: SystemStatusEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSystemStatusEntity.insert(_connection, status)
  }

  /**
   * createFlow watches the system_status table and re-runs the query after each change to it,
   * emitting the current row or null.
   */
  public override fun getSystemStatus(): Flow<SystemStatusEntity?> {
    val _sql: String = "SELECT * FROM system_status WHERE id = 1 LIMIT 1"
    return createFlow(__db, false, arrayOf("system_status")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are looked up by name so the column order of SELECT * does not matter; a missing
        // column throws rather than reading the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCurrentAppVersionCode: Int = getColumnIndexOrThrow(_stmt,
            "currentAppVersionCode")
        val _columnIndexOfMinRequiredVersionCode: Int = getColumnIndexOrThrow(_stmt,
            "minRequiredVersionCode")
        val _columnIndexOfIsSystemUnderMaintenance: Int = getColumnIndexOrThrow(_stmt,
            "isSystemUnderMaintenance")
        val _columnIndexOfMaintenanceTitle: Int = getColumnIndexOrThrow(_stmt, "maintenanceTitle")
        val _columnIndexOfMaintenanceMessage: Int = getColumnIndexOrThrow(_stmt,
            "maintenanceMessage")
        val _columnIndexOfPlayStoreUrl: Int = getColumnIndexOrThrow(_stmt, "playStoreUrl")
        val _columnIndexOfLastCheckedTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "lastCheckedTimestamp")
        val _result: SystemStatusEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          // Integer columns are read as Long and narrowed with toInt(), so a stored value above
          // Int range wraps; for example, 2147483648 becomes -2147483648.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpCurrentAppVersionCode: Int
          _tmpCurrentAppVersionCode = _stmt.getLong(_columnIndexOfCurrentAppVersionCode).toInt()
          val _tmpMinRequiredVersionCode: Int
          _tmpMinRequiredVersionCode = _stmt.getLong(_columnIndexOfMinRequiredVersionCode).toInt()
          val _tmpIsSystemUnderMaintenance: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsSystemUnderMaintenance).toInt()
          // Any nonzero value maps to true: a stored 1 or 2 gives true, and 0 gives false.
          _tmpIsSystemUnderMaintenance = _tmp != 0
          val _tmpMaintenanceTitle: String?
          if (_stmt.isNull(_columnIndexOfMaintenanceTitle)) {
            _tmpMaintenanceTitle = null
          } else {
            _tmpMaintenanceTitle = _stmt.getText(_columnIndexOfMaintenanceTitle)
          }
          val _tmpMaintenanceMessage: String?
          if (_stmt.isNull(_columnIndexOfMaintenanceMessage)) {
            _tmpMaintenanceMessage = null
          } else {
            _tmpMaintenanceMessage = _stmt.getText(_columnIndexOfMaintenanceMessage)
          }
          val _tmpPlayStoreUrl: String
          // Read with no null check, matching the non-null entity field.
          _tmpPlayStoreUrl = _stmt.getText(_columnIndexOfPlayStoreUrl)
          val _tmpLastCheckedTimestamp: Long
          _tmpLastCheckedTimestamp = _stmt.getLong(_columnIndexOfLastCheckedTimestamp)
          _result = SystemStatusEntity(_tmpId,_tmpCurrentAppVersionCode,_tmpMinRequiredVersionCode,_tmpIsSystemUnderMaintenance,_tmpMaintenanceTitle,_tmpMaintenanceMessage,_tmpPlayStoreUrl,_tmpLastCheckedTimestamp)
        } else {
          // No row with id 1, including an empty table, makes the Flow emit null.
          _result = null
        }
        _result
      } finally {
        // The statement is closed on every path, including when mapping throws.
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read that runs read-only and outside a transaction. It maps rows exactly as
   * getSystemStatus does, so a column change must be made in both.
   */
  public override suspend fun getSystemStatusOnce(): SystemStatusEntity? {
    val _sql: String = "SELECT * FROM system_status WHERE id = 1 LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCurrentAppVersionCode: Int = getColumnIndexOrThrow(_stmt,
            "currentAppVersionCode")
        val _columnIndexOfMinRequiredVersionCode: Int = getColumnIndexOrThrow(_stmt,
            "minRequiredVersionCode")
        val _columnIndexOfIsSystemUnderMaintenance: Int = getColumnIndexOrThrow(_stmt,
            "isSystemUnderMaintenance")
        val _columnIndexOfMaintenanceTitle: Int = getColumnIndexOrThrow(_stmt, "maintenanceTitle")
        val _columnIndexOfMaintenanceMessage: Int = getColumnIndexOrThrow(_stmt,
            "maintenanceMessage")
        val _columnIndexOfPlayStoreUrl: Int = getColumnIndexOrThrow(_stmt, "playStoreUrl")
        val _columnIndexOfLastCheckedTimestamp: Int = getColumnIndexOrThrow(_stmt,
            "lastCheckedTimestamp")
        val _result: SystemStatusEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpCurrentAppVersionCode: Int
          _tmpCurrentAppVersionCode = _stmt.getLong(_columnIndexOfCurrentAppVersionCode).toInt()
          val _tmpMinRequiredVersionCode: Int
          _tmpMinRequiredVersionCode = _stmt.getLong(_columnIndexOfMinRequiredVersionCode).toInt()
          val _tmpIsSystemUnderMaintenance: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsSystemUnderMaintenance).toInt()
          _tmpIsSystemUnderMaintenance = _tmp != 0
          val _tmpMaintenanceTitle: String?
          if (_stmt.isNull(_columnIndexOfMaintenanceTitle)) {
            _tmpMaintenanceTitle = null
          } else {
            _tmpMaintenanceTitle = _stmt.getText(_columnIndexOfMaintenanceTitle)
          }
          val _tmpMaintenanceMessage: String?
          if (_stmt.isNull(_columnIndexOfMaintenanceMessage)) {
            _tmpMaintenanceMessage = null
          } else {
            _tmpMaintenanceMessage = _stmt.getText(_columnIndexOfMaintenanceMessage)
          }
          val _tmpPlayStoreUrl: String
          _tmpPlayStoreUrl = _stmt.getText(_columnIndexOfPlayStoreUrl)
          val _tmpLastCheckedTimestamp: Long
          _tmpLastCheckedTimestamp = _stmt.getLong(_columnIndexOfLastCheckedTimestamp)
          _result = SystemStatusEntity(_tmpId,_tmpCurrentAppVersionCode,_tmpMinRequiredVersionCode,_tmpIsSystemUnderMaintenance,_tmpMaintenanceTitle,_tmpMaintenanceMessage,_tmpPlayStoreUrl,_tmpLastCheckedTimestamp)
        } else {
          // Returns null when no row with id 1 exists.
          _result = null
        }
        _result
      } finally {
        // Released even if reading a column throws.
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed, because every column maps to a built-in integer or text type.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
