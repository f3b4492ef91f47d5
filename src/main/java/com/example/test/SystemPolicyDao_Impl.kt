/*
 * Keeps a local cache of policy rows in system_policies_table: reading it as a live list, writing
 * batches into it and wiping it. Writes go through the insert adapter built in init, and each
 * write call runs in its own write transaction. getAllLocalPolicies returns a Flow that runs its
 * query when collected and again each time Room reports a change to that table. Clearing and
 * refilling are separate calls with separate transactions, so a collector may receive an empty
 * list between them.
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

/**
 * Implements SystemPolicyDao on Room over system_policies_table (the local policy cache).
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class SystemPolicyDao_Impl(
  __db: RoomDatabase,
) : SystemPolicyDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insertAllPolicies call; it runs one INSERT per
   * PolicyEntity in the list it is handed.
   */
  private val __insertAdapterOfPolicyEntity: EntityInsertAdapter<PolicyEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfPolicyEntity = object : EntityInsertAdapter<PolicyEntity>() {
      // nullif(?, 0) lets SQLite assign the id of a policy built with id 0.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `system_policies_table` (`id`,`sectionIndex`,`title`,`iconIdentifier`,`description`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PolicyEntity) {
        // An id of 0 turns into NULL through nullif, so SQLite picks the id. An id of 7 stays 7,
        // and OR REPLACE then removes any row already stored under 7 before writing this one.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.sectionIndex)
        statement.bindText(3, entity.title)
        statement.bindText(4, entity.iconIdentifier)
        statement.bindText(5, entity.description)
      }
    }
  }

  /**
   * system_policies_table keeps no update time; the autoincrement id orders the newest first.
   */
  public override fun getAllLocalPolicies(): Flow<List<PolicyEntity>> {
    val _sql: String = "SELECT * FROM system_policies_table ORDER BY id DESC"
    // false runs each query outside a transaction. Naming system_policies_table is what makes
    // inserts and deletes on that table re-run the query and emit a fresh list.
    return createFlow(__db, false, arrayOf("system_policies_table")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSectionIndex: Int = getColumnIndexOrThrow(_stmt, "sectionIndex")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfIconIdentifier: Int = getColumnIndexOrThrow(_stmt, "iconIdentifier")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _result: MutableList<PolicyEntity> = mutableListOf()
        // The result is built row by row in id-descending order, so an empty table yields an empty
        // list rather than null.
        while (_stmt.step()) {
          val _item: PolicyEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpSectionIndex: String
          _tmpSectionIndex = _stmt.getText(_columnIndexOfSectionIndex)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpIconIdentifier: String
          _tmpIconIdentifier = _stmt.getText(_columnIndexOfIconIdentifier)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          _item = PolicyEntity(_tmpId,_tmpSectionIndex,_tmpTitle,_tmpIconIdentifier,_tmpDescription)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup throws.
        _stmt.close()
      }
    }
  }

  /**
   * The whole batch runs inside one write transaction, so a failure part way through rolls back
   * every row of it; an empty list writes nothing.
   */
  public override suspend fun insertAllPolicies(policies: List<PolicyEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPolicyEntity.insert(_connection, policies)
  }

  /**
   * Removes every row with no filter, and each open getAllLocalPolicies collector then receives an
   * empty list.
   */
  public override suspend fun clearPolicyCache(): Unit {
    val _sql: String = "DELETE FROM system_policies_table"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column here is bound and read with the statement's own
     * long and text calls.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
