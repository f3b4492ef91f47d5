/*
 * Implements SyncMetadataDao against a RoomDatabase, running each call on a connection from
 * performBlocking. The insert goes through a SyncMetadataInsertAdapter created once at
 * construction. The query and the update use statements prepared on each call and closed in
 * finally blocks.
 */
package com.example.test

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
class SyncMetadataDao_Impl(
  __db: RoomDatabase,
) : SyncMetadataDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfSyncMetadataEntity: EntityInsertAdapter<SyncMetadataEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfSyncMetadataEntity = SyncMetadataInsertAdapter()
  }

  /**
   * Writable call run inside a transaction. The adapter's INSERT OR REPLACE makes this an upsert
   * keyed by orgId.
   */
  public override fun saveMetadata(metadata: SyncMetadataEntity): Unit = performBlocking(__db,
      false, true) { _connection ->
    __insertAdapterOfSyncMetadataEntity.insert(_connection, metadata)
  }

  /**
   * Returns null both when no row has orgId and when the stored timestamp is NULL, so callers
   * cannot tell these cases apart.
   */
  public override fun getLastSyncTimestamp(orgId: Int): String? {
    val _sql: String = "SELECT lastSyncTimestamp FROM sync_metadata WHERE orgId = ? LIMIT 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId.toLong())
        val _result: String?
        if (_stmt.step()) {
          if (_stmt.isNull(0)) {
            _result = null
          } else {
            _result = _stmt.getText(0)
          }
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
   * Changes only an existing row: for an orgId with no row, the UPDATE affects nothing and creates
   * nothing, unlike saveMetadata.
   */
  public override fun updateLastSyncTimestamp(orgId: Int, timestamp: String): Unit = performBlocking(__db,
      false, true) { _connection ->
    val _sql: String = "UPDATE sync_metadata SET lastSyncTimestamp = ? WHERE orgId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, timestamp)
      _argIndex = 2
      _stmt.bindLong(_argIndex, orgId.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
