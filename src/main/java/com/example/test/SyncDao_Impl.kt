/*
 * Writes branch and terminal rows through two insert adapters whose INSERT OR REPLACE statements
 * bind every column in table order, and reads an organization's branches as a Flow. Each upsert
 * and insert runs through performSuspending in a transaction, while syncAll runs the interface's
 * default body inside one transaction. The read flow re-runs its query whenever org_branches is
 * invalidated and maps each row positionally into BranchEntity.
 */
package com.example.test

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements SyncDao on Room over org_branches and terminals.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class SyncDao_Impl(
  __db: RoomDatabase,
) : SyncDao {
  /**
   * Database that every statement and flow in this class runs against.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and shared by upsertBranches.
   */
  private val __insertAdapterOfBranchEntity: EntityInsertAdapter<BranchEntity>

  /**
   * Built once in init and shared by upsertTerminals and insertTerminal.
   */
  private val __insertAdapterOfTerminalEntity: EntityInsertAdapter<TerminalEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfBranchEntity = object : EntityInsertAdapter<BranchEntity>() {
      // OR REPLACE overwrites a branch already stored under the same branch_id.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `org_branches` (`branch_id`,`manager_id`,`org_id`,`branch_name`,`mra_site_id`,`physical_address`,`contact_number`,`is_active`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BranchEntity) {
        // Placeholders are 1-based and follow the column list in createQuery; a branch_id of 0
        // becomes NULL through the nullif in the query.
        statement.bindLong(1, entity.branch_id.toLong())
        val _tmpManager_id: Int? = entity.manager_id
        // Nullable fields bind SQL NULL explicitly, since bindLong and bindText take non-null
        // values.
        if (_tmpManager_id == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpManager_id.toLong())
        }
        statement.bindLong(3, entity.org_id.toLong())
        val _tmpBranch_name: String? = entity.branch_name
        if (_tmpBranch_name == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpBranch_name)
        }
        val _tmpMra_site_id: String? = entity.mra_site_id
        if (_tmpMra_site_id == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpMra_site_id)
        }
        val _tmpPhysical_address: String? = entity.physical_address
        if (_tmpPhysical_address == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpPhysical_address)
        }
        val _tmpContact_number: String? = entity.contact_number
        if (_tmpContact_number == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpContact_number)
        }
        statement.bindLong(8, entity.is_active.toLong())
        // created_at is non-null and binds as text every time.
        statement.bindText(9, entity.created_at)
      }
    }
    // Same pattern as the branch adapter, for the 19 terminal columns.
    this.__insertAdapterOfTerminalEntity = object : EntityInsertAdapter<TerminalEntity>() {
      // nullif(?, 0) lets SQLite assign terminal_id for a terminal built with id 0.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `terminals` (`terminal_id`,`org_id`,`branch_id`,`terminal_name`,`device_token`,`current_user_id`,`status`,`is_active`,`last_sync`,`opening_balance`,`expected_balance`,`last_opened_at`,`last_closed_at`,`session_token`,`terminal_signature`,`local_state`,`sync_validation_state`,`current_cashier_id`,`hardware_device_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: TerminalEntity) {
        // Indexes match the query's column order, from 1 for terminal_id to 19 for
        // hardware_device_id.
        statement.bindLong(1, entity.terminal_id.toLong())
        statement.bindLong(2, entity.org_id.toLong())
        val _tmpBranch_id: Int? = entity.branch_id
        if (_tmpBranch_id == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpBranch_id.toLong())
        }
        // terminal_name and device_token are non-null and bind directly.
        statement.bindText(4, entity.terminal_name)
        statement.bindText(5, entity.device_token)
        val _tmpCurrent_user_id: Int? = entity.current_user_id
        if (_tmpCurrent_user_id == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpCurrent_user_id.toLong())
        }
        statement.bindText(7, entity.status)
        statement.bindLong(8, entity.is_active.toLong())
        val _tmpLast_sync: String? = entity.last_sync
        if (_tmpLast_sync == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpLast_sync)
        }
        // Both balances bind as REAL values through bindDouble.
        statement.bindDouble(10, entity.opening_balance)
        statement.bindDouble(11, entity.expected_balance)
        val _tmpLast_opened_at: String? = entity.last_opened_at
        if (_tmpLast_opened_at == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpLast_opened_at)
        }
        val _tmpLast_closed_at: String? = entity.last_closed_at
        if (_tmpLast_closed_at == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpLast_closed_at)
        }
        val _tmpSession_token: String? = entity.session_token
        if (_tmpSession_token == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpSession_token)
        }
        val _tmpTerminal_signature: String? = entity.terminal_signature
        if (_tmpTerminal_signature == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpTerminal_signature)
        }
        // local_state and sync_validation_state are non-null strings.
        statement.bindText(16, entity.local_state)
        statement.bindText(17, entity.sync_validation_state)
        val _tmpCurrent_cashier_id: Int? = entity.current_cashier_id
        if (_tmpCurrent_cashier_id == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmpCurrent_cashier_id.toLong())
        }
        val _tmpHardware_device_id: String? = entity.hardware_device_id
        if (_tmpHardware_device_id == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpHardware_device_id)
        }
      }
    }
  }

  /**
   * The flags mean not read-only and in a transaction, so the whole list is written in one
   * transaction, and a failure on any row rolls the batch back.
   */
  public override suspend fun upsertBranches(branches: List<BranchEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBranchEntity.insert(_connection, branches)
  }

  /**
   * Same as upsertBranches for terminals; OR REPLACE overwrites a row already stored under the
   * same terminal_id.
   */
  public override suspend fun upsertTerminals(terminals: List<TerminalEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTerminalEntity.insert(_connection, terminals)
  }

  /**
   * performInTransactionSuspending wraps the interface's default syncAll, so everything it writes
   * commits together or not at all.
   */
  public override suspend fun syncAll(branches: List<BranchEntity>, terminals: List<TerminalEntity>): Unit = performInTransactionSuspending(__db) {
    super@SyncDao_Impl.syncAll(branches, terminals)
  }

  /**
   * org_branches has no main-branch flag, so the branches sort by name only.
   */
  public override fun getOrganizationBranchesLive(orgId: Int): Flow<List<BranchEntity>> {
    // SQLite puts NULL branch names before all others in ascending order.
    val _sql: String = "SELECT * FROM org_branches WHERE org_id = ? ORDER BY branch_name ASC"
    // The false flag means the query runs outside a transaction; listing only org_branches makes
    // the flow re-query when that table changes, while terminal changes do not re-emit.
    return createFlow(__db, false, arrayOf("org_branches")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // orgId is the only bound argument, at index 1.
        _stmt.bindLong(_argIndex, orgId.toLong())
        // Column indexes are looked up by name once per query run, before rows are stepped; a
        // missing column throws.
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfManagerId: Int = getColumnIndexOrThrow(_stmt, "manager_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchName: Int = getColumnIndexOrThrow(_stmt, "branch_name")
        val _columnIndexOfMraSiteId: Int = getColumnIndexOrThrow(_stmt, "mra_site_id")
        val _columnIndexOfPhysicalAddress: Int = getColumnIndexOrThrow(_stmt, "physical_address")
        val _columnIndexOfContactNumber: Int = getColumnIndexOrThrow(_stmt, "contact_number")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _result: MutableList<BranchEntity> = mutableListOf()
        // Each step yields one row until the cursor is exhausted; no matching rows gives an empty
        // list.
        while (_stmt.step()) {
          val _item: BranchEntity
          val _tmpBranch_id: Int
          // Integer columns are read as Long and narrowed with toInt.
          _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpManager_id: Int?
          if (_stmt.isNull(_columnIndexOfManagerId)) {
            _tmpManager_id = null
          } else {
            _tmpManager_id = _stmt.getLong(_columnIndexOfManagerId).toInt()
          }
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranch_name: String?
          if (_stmt.isNull(_columnIndexOfBranchName)) {
            _tmpBranch_name = null
          } else {
            _tmpBranch_name = _stmt.getText(_columnIndexOfBranchName)
          }
          val _tmpMra_site_id: String?
          if (_stmt.isNull(_columnIndexOfMraSiteId)) {
            _tmpMra_site_id = null
          } else {
            _tmpMra_site_id = _stmt.getText(_columnIndexOfMraSiteId)
          }
          val _tmpPhysical_address: String?
          if (_stmt.isNull(_columnIndexOfPhysicalAddress)) {
            _tmpPhysical_address = null
          } else {
            _tmpPhysical_address = _stmt.getText(_columnIndexOfPhysicalAddress)
          }
          val _tmpContact_number: String?
          if (_stmt.isNull(_columnIndexOfContactNumber)) {
            _tmpContact_number = null
          } else {
            _tmpContact_number = _stmt.getText(_columnIndexOfContactNumber)
          }
          val _tmpIs_active: Int
          _tmpIs_active = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpCreated_at: String
          // Read without a null check, matching the non-null binding of created_at.
          _tmpCreated_at = _stmt.getText(_columnIndexOfCreatedAt)
          // Arguments are positional and must stay in BranchEntity's constructor order.
          _item = BranchEntity(_tmpBranch_id,_tmpManager_id,_tmpOrg_id,_tmpBranch_name,_tmpMra_site_id,_tmpPhysical_address,_tmpContact_number,_tmpIs_active,_tmpCreated_at)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed even when reading a row throws.
        _stmt.close()
      }
    }
  }

  /**
   * Inserts one terminal with the shared adapter in its own transaction; a terminal_id of 0
   * reaches SQLite as NULL.
   */
  public override suspend fun insertTerminal(terminal: TerminalEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTerminalEntity.insert(_connection, terminal)
  }

  public companion object {
    /**
     * No type converters are needed, because every column maps to an Int, Double or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
