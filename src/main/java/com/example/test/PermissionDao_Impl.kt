/*
 * Implements PermissionDao by running SQL through the RoomDatabase passed to the constructor,
 * against the permissions and user_feature_overrides tables. Writes go through one insert adapter
 * inside a write transaction. The two Live queries return Flows that rerun whenever Room sees the
 * permissions table change, while the override lookup is a one-shot read. Each query prepares a
 * statement, binds arguments from index 1, reads rows, and closes the statement in a finally
 * block.
 */
package com.example.test

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "RedundantVisibilityModifier", "LocalVariableName",
    "RedundantUnitReturnType", "REDUNDANT_PROJECTION", "RemoveRedundantSpreadOperator",
    "UNUSED_ANONYMOUS_PARAMETER")
public class PermissionDao_Impl(
  __db: RoomDatabase,
) : PermissionDao {
  /**
   * Database that supplies the connection for every query; it is set once in init.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfPermissionEntity: EntityInsertAdapter<PermissionEntity>
  init {
    this.__db = __db
    // Adapter built once and reused by upsertPermissions; INSERT OR REPLACE means a row with an
    // existing permission_id is replaced by the new values rather than failing.
    this.__insertAdapterOfPermissionEntity = object : EntityInsertAdapter<PermissionEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `permissions` (`permission_id`,`feature_id`,`permission_key`,`permission_name`) VALUES (?,?,?,?)"

      // Placeholders are 1-based and follow the column order in createQuery: id, feature, key,
      // name.
      protected override fun bind(statement: SQLiteStatement, entity: PermissionEntity) {
        statement.bindLong(1, entity.permissionId.toLong())
        statement.bindLong(2, entity.featureId.toLong())
        statement.bindText(3, entity.permissionKey)
        statement.bindText(4, entity.permissionName)
      }
    }
  }

  /**
   * Not read-only and in a transaction, so the whole list is written as one unit and a failure
   * partway rolls back rows already inserted; an empty list writes nothing.
   */
  public override suspend fun upsertPermissions(permissions: List<PermissionEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPermissionEntity.insert(_connection, permissions)
  }

  public override fun hasPermissionLive(permissionKey: String): Flow<Boolean> {
    // EXISTS yields exactly one row holding 1 or 0, so the Flow emits true or false instead of a
    // count.
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM permissions WHERE permission_key = ?)"
    // The Flow requeries whenever the permissions table is invalidated, for example after
    // upsertPermissions, and emits the current answer again.
    return createFlow(__db, false, arrayOf("permissions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, permissionKey)
        val _result: Boolean
        // If no row comes back, the result is false.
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

  public override fun getPermissionsByFeatureLive(featureId: Int): Flow<List<PermissionEntity>> {
    val _sql: String = "SELECT * FROM permissions WHERE feature_id = ?"
    return createFlow(__db, false, arrayOf("permissions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, featureId.toLong())
        // Column positions are looked up once before the loop; a missing column throws instead of
        // reading the wrong field.
        val _columnIndexOfPermissionId: Int = getColumnIndexOrThrow(_stmt, "permission_id")
        val _columnIndexOfFeatureId: Int = getColumnIndexOrThrow(_stmt, "feature_id")
        val _columnIndexOfPermissionKey: Int = getColumnIndexOrThrow(_stmt, "permission_key")
        val _columnIndexOfPermissionName: Int = getColumnIndexOrThrow(_stmt, "permission_name")
        // When no row has this feature_id, the Flow emits an empty list, not null.
        val _result: MutableList<PermissionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PermissionEntity
          val _tmpPermissionId: Int
          _tmpPermissionId = _stmt.getLong(_columnIndexOfPermissionId).toInt()
          val _tmpFeatureId: Int
          _tmpFeatureId = _stmt.getLong(_columnIndexOfFeatureId).toInt()
          val _tmpPermissionKey: String
          _tmpPermissionKey = _stmt.getText(_columnIndexOfPermissionKey)
          val _tmpPermissionName: String
          _tmpPermissionName = _stmt.getText(_columnIndexOfPermissionName)
          _item = PermissionEntity(_tmpPermissionId,_tmpFeatureId,_tmpPermissionKey,_tmpPermissionName)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun isPermissionOverriddenForUser(userId: Int, permissionId: Int): Boolean? {
    // The stored enabled flag of the override row; null when there is none.
    val _sql: String = """
        |
        |        SELECT enabled FROM user_feature_overrides 
        |        WHERE user_id = ? AND permission_id = ?
        |        LIMIT 1
        |    
        """.trimMargin()
    // Read-only, with no transaction, and run once: unlike the Live queries, it does not see later
    // changes.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, userId.toLong())
        // Index 2 matches the second placeholder, permission_id.
        _argIndex = 2
        _stmt.bindLong(_argIndex, permissionId.toLong())
        val _result: Boolean?
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because every column maps directly to Int or String, so no type converters
     * are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
