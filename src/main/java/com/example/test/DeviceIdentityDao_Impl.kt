/*
 * A Room data access object reads and writes the single device identity row. getIdentity runs a
 * read-only query for id 1 and maps the columns into a DeviceIdentity, or returns null when the
 * row is missing. saveIdentity passes the entity to an insert adapter built once in init. The
 * adapter's INSERT OR REPLACE statement binds the six fields in column order. Both methods suspend
 * and run their SQL through Room's performSuspending on the database given to the constructor.
 */
package com.example.test

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/**
 * Implements DeviceIdentityDao on Room over the device_identity table, which holds one row (id 1).
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class DeviceIdentityDao_Impl(
  __db: RoomDatabase,
) : DeviceIdentityDao {
  /**
   * The database that every query and insert in this class runs against.
   */
  private val __db: RoomDatabase

  /**
   * Created once in init and reused by every saveIdentity call, so the INSERT text is built only
   * once.
   */
  private val __insertAdapterOfDeviceIdentity: EntityInsertAdapter<DeviceIdentity>

  init {
    this.__db = __db
    this.__insertAdapterOfDeviceIdentity = object : EntityInsertAdapter<DeviceIdentity>() {
      // id is written as given (1 by default), so OR REPLACE overwrites the single identity row.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `device_identity` (`id`,`device_unique_id`,`device_secret`,`org_id`,`branch_id`,`key_version`) VALUES (?,?,?,?,?,?)"

      // Bind positions 1 to 6 must match the column order of the INSERT above. id and key_version
      // are Ints, widened to Long for SQLite's integer binding.
      protected override fun bind(statement: SQLiteStatement, entity: DeviceIdentity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.device_unique_id)
        statement.bindText(3, entity.device_secret)
        statement.bindText(4, entity.org_id)
        statement.bindText(5, entity.branch_id)
        statement.bindLong(6, entity.key_version.toLong())
      }
    }
  }

  public override suspend fun getIdentity(): DeviceIdentity? {
    val _sql: String = "SELECT * FROM device_identity WHERE id = 1"
    // isReadOnly = true and inTransaction = false: a plain read that needs no transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // getColumnIndexOrThrow throws if a column is missing from the result, so a schema
        // mismatch fails here instead of reading the wrong column.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfDeviceUniqueId: Int = getColumnIndexOrThrow(_stmt, "device_unique_id")
        val _columnIndexOfDeviceSecret: Int = getColumnIndexOrThrow(_stmt, "device_secret")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfKeyVersion: Int = getColumnIndexOrThrow(_stmt, "key_version")
        val _result: DeviceIdentity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpDevice_unique_id: String
          _tmpDevice_unique_id = _stmt.getText(_columnIndexOfDeviceUniqueId)
          val _tmpDevice_secret: String
          _tmpDevice_secret = _stmt.getText(_columnIndexOfDeviceSecret)
          val _tmpOrg_id: String
          _tmpOrg_id = _stmt.getText(_columnIndexOfOrgId)
          val _tmpBranch_id: String
          _tmpBranch_id = _stmt.getText(_columnIndexOfBranchId)
          val _tmpKey_version: Int
          _tmpKey_version = _stmt.getLong(_columnIndexOfKeyVersion).toInt()
          _result = DeviceIdentity(_tmpId,_tmpDevice_unique_id,_tmpDevice_secret,_tmpOrg_id,_tmpBranch_id,_tmpKey_version)
        } else {
          _result = null
        }
        _result
      } finally {
        // The statement is closed in finally, so it is released even when a column lookup or read
        // throws.
        _stmt.close()
      }
    }
  }

  /**
   * isReadOnly = false and inTransaction = true: the insert runs as a write inside a transaction.
   */
  public override suspend fun saveIdentity(identity: DeviceIdentity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDeviceIdentity.insert(_connection, identity)
  }

  public companion object {
    /**
     * An empty list, since every column is a plain integer or text value that needs no type
     * converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
