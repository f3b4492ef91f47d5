/*
 * Implements RoleDao against a RoomDatabase through Room's connection and statement API. Inserts
 * go through one insert adapter built in the constructor, which binds each Role field to a fixed
 * INSERT OR REPLACE statement inside a write transaction. Both lookups run read-only and outside a
 * transaction. They prepare the SQL, bind the single argument, resolve column positions by name,
 * step at most once, and rebuild a Role from that row or return null, closing the statement in
 * every case.
 */
package com.example.test

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("unchecked_cast", "ktlint:standard:max-line-length", "ktlint:standard:property-naming")
public class RoleDao_Impl(
  __db: RoomDatabase,
) : RoleDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfRole: EntityInsertAdapter<Role>
  /**
   * The adapter is created once per DAO instance and reused for every insertRole call.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfRole = object : EntityInsertAdapter<Role>() {
      // nullif(?, 0) turns a roleId of 0 into NULL so SQLite assigns a fresh id; Role(roleId = 0)
      // gets the next id, while Role(roleId = 5) replaces row 5 if it exists.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `roles` (`role_id`,`org_id`,`role_name`,`is_deleted`,`deleted_at`,`updated_by`,`deleted_by`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      // Parameter positions 1 to 7 must follow the column order in createQuery; reordering either
      // one without the other stores values in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: Role) {
        // SQLite binds integers as Long, so Int fields are widened.
        statement.bindLong(1, entity.roleId.toLong())
        statement.bindLong(2, entity.org_id.toLong())
        statement.bindText(3, entity.role_name)
        statement.bindLong(4, entity.is_deleted.toLong())
        // Nullable fields bind SQL NULL when absent rather than a number, so reads can tell "not
        // set" from 0.
        val _tmpDeletedAt: Long? = entity.deletedAt
        if (_tmpDeletedAt == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpDeletedAt)
        }
        val _tmpUpdatedBy: Int? = entity.updatedBy
        if (_tmpUpdatedBy == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpUpdatedBy.toLong())
        }
        val _tmpDeletedBy: Int? = entity.deletedBy
        if (_tmpDeletedBy == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpDeletedBy.toLong())
        }
      }
    }
  }

  /**
   * The flags mark this as a write (not read-only) that runs inside a transaction.
   */
  public override suspend fun insertRole(role: Role): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfRole.insert(_connection, role)
  }

  public override suspend fun getRoleById(roleId: Int): Role? {
    val _sql: String = "SELECT * FROM roles WHERE role_id = ?"
    // The flags mark this as read-only and outside a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _argIndex: Int = 1
        _stmt.bindLong(_argIndex, roleId.toLong())
        // Columns are found by name in the SELECT * result, and a missing column throws instead of
        // reading the wrong position.
        val _columnIndexOfRoleId: Int = getColumnIndexOrThrow(_stmt, "role_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfRoleName: Int = getColumnIndexOrThrow(_stmt, "role_name")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "is_deleted")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfUpdatedBy: Int = getColumnIndexOrThrow(_stmt, "updated_by")
        val _columnIndexOfDeletedBy: Int = getColumnIndexOrThrow(_stmt, "deleted_by")
        val _result: Role?
        if (_stmt.step()) {
          val _tmpRoleId: Int
          // Integer columns come back as Long and are narrowed to the entity's Int fields.
          _tmpRoleId = _stmt.getLong(_columnIndexOfRoleId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpRole_name: String
          _tmpRole_name = _stmt.getText(_columnIndexOfRoleName)
          val _tmpIs_deleted: Int
          _tmpIs_deleted = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          val _tmpUpdatedBy: Int?
          if (_stmt.isNull(_columnIndexOfUpdatedBy)) {
            _tmpUpdatedBy = null
          } else {
            _tmpUpdatedBy = _stmt.getLong(_columnIndexOfUpdatedBy).toInt()
          }
          val _tmpDeletedBy: Int?
          if (_stmt.isNull(_columnIndexOfDeletedBy)) {
            _tmpDeletedBy = null
          } else {
            _tmpDeletedBy = _stmt.getLong(_columnIndexOfDeletedBy).toInt()
          }
          // Arguments are positional, so they must stay in Role's declaration order.
          _result = Role(_tmpRoleId,_tmpOrg_id,_tmpRole_name,_tmpIs_deleted,_tmpDeletedAt,_tmpUpdatedBy,_tmpDeletedBy)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getRoleByName(name: String): Role? {
    val _sql: String = "SELECT * FROM roles WHERE role_name = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _argIndex: Int = 1
        _stmt.bindText(_argIndex, name)
        val _columnIndexOfRoleId: Int = getColumnIndexOrThrow(_stmt, "role_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfRoleName: Int = getColumnIndexOrThrow(_stmt, "role_name")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "is_deleted")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfUpdatedBy: Int = getColumnIndexOrThrow(_stmt, "updated_by")
        val _columnIndexOfDeletedBy: Int = getColumnIndexOrThrow(_stmt, "deleted_by")
        val _result: Role?
        if (_stmt.step()) {
          val _tmpRoleId: Int
          _tmpRoleId = _stmt.getLong(_columnIndexOfRoleId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpRole_name: String
          _tmpRole_name = _stmt.getText(_columnIndexOfRoleName)
          val _tmpIs_deleted: Int
          _tmpIs_deleted = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          val _tmpUpdatedBy: Int?
          if (_stmt.isNull(_columnIndexOfUpdatedBy)) {
            _tmpUpdatedBy = null
          } else {
            _tmpUpdatedBy = _stmt.getLong(_columnIndexOfUpdatedBy).toInt()
          }
          val _tmpDeletedBy: Int?
          if (_stmt.isNull(_columnIndexOfDeletedBy)) {
            _tmpDeletedBy = null
          } else {
            _tmpDeletedBy = _stmt.getLong(_columnIndexOfDeletedBy).toInt()
          }
          // Built the same way as in getRoleById, so both lookups give identical Role values for
          // the same row.
          _result = Role(_tmpRoleId,_tmpOrg_id,_tmpRole_name,_tmpIs_deleted,_tmpDeletedAt,_tmpUpdatedBy,_tmpDeletedBy)
        } else {
          _result = null
        }
        _result
      } finally {
        // As in getRoleById, closing in finally releases the statement on every path.
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Role has only integer, long and string columns, so no type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
