/*
 * Keeps cached manager PINs in the manager_pin_cache table of a Room database and looks them up.
 * Writes go through two adapters built once in the constructor. One is a plain insert that
 * replaces a clashing row. The other is an upsert that tries an INSERT and falls back to an UPDATE
 * keyed by user_id. Each query prepares its own statement, binds arguments by 1-based position,
 * maps at most the first row to a ManagerPinCache or returns null, and closes the statement in
 * finally. Reads ask performSuspending for a read-only connection with no transaction, and writes
 * ask for a writable one inside a transaction.
 */
package com.example.test

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class ManagerPinDao_Impl(
  __db: RoomDatabase,
) : ManagerPinDao {
  private val __db: RoomDatabase

  /**
   * Uses INSERT OR REPLACE, so a row clashing on a unique key is deleted and rewritten: saving the
   * same user twice leaves one row holding the newer values.
   */
  private val __insertAdapterOfManagerPinCache: EntityInsertAdapter<ManagerPinCache>

  private val __upsertAdapterOfManagerPinCache: EntityUpsertAdapter<ManagerPinCache>
  init {
    this.__db = __db
    this.__insertAdapterOfManagerPinCache = object : EntityInsertAdapter<ManagerPinCache>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `manager_pin_cache` (`user_id`,`org_id`,`username`,`pin`,`role`,`cached_at`,`expires_at`) VALUES (?,?,?,?,?,?,?)"

      // Placeholder positions must follow the column list order above; the Int ids are widened to
      // Long for binding.
      protected override fun bind(statement: SQLiteStatement, entity: ManagerPinCache) {
        statement.bindLong(1, entity.user_id.toLong())
        statement.bindLong(2, entity.org_id.toLong())
        statement.bindText(3, entity.username)
        statement.bindText(4, entity.pin)
        statement.bindText(5, entity.role)
        statement.bindLong(6, entity.cached_at)
        statement.bindLong(7, entity.expires_at)
      }
    }
    // Tries the INSERT first and runs the UPDATE only when the insert hits a key conflict, so
    // existing rows are changed in place rather than deleted.
    this.__upsertAdapterOfManagerPinCache = EntityUpsertAdapter<ManagerPinCache>(object : EntityInsertAdapter<ManagerPinCache>() {
      protected override fun createQuery(): String =
          "INSERT INTO `manager_pin_cache` (`user_id`,`org_id`,`username`,`pin`,`role`,`cached_at`,`expires_at`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ManagerPinCache) {
        statement.bindLong(1, entity.user_id.toLong())
        statement.bindLong(2, entity.org_id.toLong())
        statement.bindText(3, entity.username)
        statement.bindText(4, entity.pin)
        statement.bindText(5, entity.role)
        statement.bindLong(6, entity.cached_at)
        statement.bindLong(7, entity.expires_at)
      }
    }, object : EntityDeleteOrUpdateAdapter<ManagerPinCache>() {
      protected override fun createQuery(): String =
          "UPDATE `manager_pin_cache` SET `user_id` = ?,`org_id` = ?,`username` = ?,`pin` = ?,`role` = ?,`cached_at` = ?,`expires_at` = ? WHERE `user_id` = ?"

      // The eighth placeholder is the WHERE user_id, so the row whose user_id equals the entity's
      // gets all seven columns overwritten.
      protected override fun bind(statement: SQLiteStatement, entity: ManagerPinCache) {
        statement.bindLong(1, entity.user_id.toLong())
        statement.bindLong(2, entity.org_id.toLong())
        statement.bindText(3, entity.username)
        statement.bindText(4, entity.pin)
        statement.bindText(5, entity.role)
        statement.bindLong(6, entity.cached_at)
        statement.bindLong(7, entity.expires_at)
        statement.bindLong(8, entity.user_id.toLong())
      }
    })
  }

  /**
   * Writes one row inside a write transaction via the replacing insert adapter.
   */
  public override suspend fun savePin(cache: ManagerPinCache): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfManagerPinCache.insert(_connection, cache)
  }

  /**
   * Upserts every item in one transaction, so an exception rolls back the whole list; an empty
   * list writes nothing.
   */
  public override suspend fun saveManagerPins(pins: List<ManagerPinCache>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfManagerPinCache.upsert(_connection, pins)
  }

  /**
   * Matches the exact PIN text within the given org and needs expires_at strictly above
   * currentTime. With expires_at 1000, currentTime 999 matches and 1000 does not. currentTime must
   * use the same unit as the stored expires_at.
   */
  public override suspend fun verifyValidManager(
    inputPin: String,
    orgId: Int,
    currentTime: Long,
  ): ManagerPinCache? {
    // trimMargin strips everything up to each leading '|', leaving blank lines and spaces that
    // SQLite ignores.
    val _sql: String = """
        |
        |        SELECT * FROM manager_pin_cache 
        |        WHERE pin = ? 
        |        AND org_id = ? 
        |        AND expires_at > ?
        |        LIMIT 1
        |    
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, inputPin)
        _argIndex = 2
        _stmt.bindLong(_argIndex, orgId.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, currentTime)
        // Columns are resolved by name before stepping, so a missing column throws even when no
        // row matches.
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfPin: Int = getColumnIndexOrThrow(_stmt, "pin")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfCachedAt: Int = getColumnIndexOrThrow(_stmt, "cached_at")
        val _columnIndexOfExpiresAt: Int = getColumnIndexOrThrow(_stmt, "expires_at")
        val _result: ManagerPinCache?
        if (_stmt.step()) {
          val _tmpUser_id: Int
          // The stored 64-bit value is narrowed to Int, so values outside Int range are truncated.
          _tmpUser_id = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpPin: String
          _tmpPin = _stmt.getText(_columnIndexOfPin)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpCached_at: Long
          _tmpCached_at = _stmt.getLong(_columnIndexOfCachedAt)
          val _tmpExpires_at: Long
          _tmpExpires_at = _stmt.getLong(_columnIndexOfExpiresAt)
          _result = ManagerPinCache(_tmpUser_id,_tmpOrg_id,_tmpUsername,_tmpPin,_tmpRole,_tmpCached_at,_tmpExpires_at)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement even when binding or row mapping throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns a row for the org without checking expires_at, so it can return an expired PIN.
   */
  public override suspend fun getPinByOrg(orgId: Int): ManagerPinCache? {
    val _sql: String = "SELECT * FROM manager_pin_cache WHERE org_id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId.toLong())
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfPin: Int = getColumnIndexOrThrow(_stmt, "pin")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfCachedAt: Int = getColumnIndexOrThrow(_stmt, "cached_at")
        val _columnIndexOfExpiresAt: Int = getColumnIndexOrThrow(_stmt, "expires_at")
        val _result: ManagerPinCache?
        if (_stmt.step()) {
          val _tmpUser_id: Int
          _tmpUser_id = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpPin: String
          _tmpPin = _stmt.getText(_columnIndexOfPin)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpCached_at: Long
          _tmpCached_at = _stmt.getLong(_columnIndexOfCachedAt)
          val _tmpExpires_at: Long
          _tmpExpires_at = _stmt.getLong(_columnIndexOfExpiresAt)
          _result = ManagerPinCache(_tmpUser_id,_tmpOrg_id,_tmpUsername,_tmpPin,_tmpRole,_tmpCached_at,_tmpExpires_at)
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
   * Deletes rows with expires_at strictly below currentTime. A row where expires_at equals
   * currentTime survives this call, yet verifyValidManager already rejects it.
   */
  public override suspend fun cleanupExpiredPins(currentTime: Long): Unit {
    val _sql: String = "DELETE FROM manager_pin_cache WHERE expires_at < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, currentTime)
        // One step runs the DELETE; its return value is not needed.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * No type converters are needed, since every field binds as a plain long or text.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
