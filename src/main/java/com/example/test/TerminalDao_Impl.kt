/*
 * Maps TerminalEntity objects to and from rows of the SQLite `terminals` table through Room's
 * connection API, using one RoomDatabase passed in at construction. Writes go through
 * performSuspending on a writable connection inside a transaction. The two Immediate reads use
 * performBlocking on a read-only connection, and the three Flow reads use createFlow, which runs
 * the query again whenever Room reports the `terminals` table as changed. Every query prepares a
 * statement, binds arguments by 1-based index, finds result columns by name, walks rows with
 * step() and closes the statement in a finally block. The only state held is the database and one
 * insert adapter built in init. An UPDATE whose WHERE clause matches no row changes nothing, and
 * only adminForceCloseTerminalLocal reports how many rows it changed.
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

/**
 * Implements TerminalDao over the given RoomDatabase and keeps no row data between calls, so each
 * method reads or writes the table afresh through a connection that Room lends for the length of
 * the call.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class TerminalDao_Impl(
  __db: RoomDatabase,
) : TerminalDao {
  /**
   * Database whose connections every method borrows through performSuspending, performBlocking or
   * createFlow; it is assigned once in init from the constructor parameter of the same name.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every insertTerminals call; it owns both the INSERT text and
   * the per-entity binding, so the column list and the bind slots must change together with the
   * TerminalEntity fields.
   */
  private val __insertAdapterOfTerminalEntity: EntityInsertAdapter<TerminalEntity>
  /**
   * Runs once at construction. Both fields are vals assigned here, so the adapter exists before
   * any method can reach insertTerminals.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfTerminalEntity = object : EntityInsertAdapter<TerminalEntity>() {
      // INSERT OR REPLACE deletes any existing row that collides with the new one on a primary key
      // or unique constraint and writes the new row in its place, so inserting a known terminal
      // overwrites all 19 columns instead of failing. nullif(?, 0) turns a terminal_id of 0 into
      // NULL; for an integer primary key SQLite then assigns a new id, while a nonzero id such as
      // 7 is kept and replaces the row with id 7.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `terminals` (`terminal_id`,`org_id`,`branch_id`,`terminal_name`,`device_token`,`current_user_id`,`status`,`is_active`,`last_sync`,`opening_balance`,`expected_balance`,`last_opened_at`,`last_closed_at`,`session_token`,`terminal_signature`,`local_state`,`sync_validation_state`,`current_cashier_id`,`hardware_device_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds in the same order as the column list above, slot 1 being terminal_id and slot 19
      // hardware_device_id; reordering either side alone would write values into the wrong
      // columns. Nullable properties go through a null check so an absent value is stored as SQL
      // NULL rather than as a default.
      protected override fun bind(statement: SQLiteStatement, entity: TerminalEntity) {
        // Ints are widened with toLong() because SQLiteStatement binds integers as 64-bit values;
        // an id of 0 bound here becomes NULL through nullif in the query.
        statement.bindLong(1, entity.terminal_id.toLong())
        statement.bindLong(2, entity.org_id.toLong())
        val _tmpBranch_id: Int? = entity.branch_id
        if (_tmpBranch_id == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpBranch_id.toLong())
        }
        // terminal_name, device_token, status, local_state and sync_validation_state are non-null
        // Strings in the entity and are bound with no null branch.
        statement.bindText(4, entity.terminal_name)
        statement.bindText(5, entity.device_token)
        val _tmpCurrent_user_id: Int? = entity.current_user_id
        if (_tmpCurrent_user_id == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpCurrent_user_id.toLong())
        }
        statement.bindText(7, entity.status)
        // is_active is an Int rather than a Boolean; getTerminalsForBranchImmediate later matches
        // only the value 1, so any other value, including 2, leaves the terminal out of that
        // query.
        statement.bindLong(8, entity.is_active.toLong())
        val _tmpLast_sync: String? = entity.last_sync
        if (_tmpLast_sync == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpLast_sync)
        }
        // Balances are bound as doubles; later UPDATEs reset them to 0.00 or add sale amounts to
        // expected_balance in place.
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
   * Inserts every entity in the list through the shared adapter on a writable connection inside
   * one transaction (the false, true flags), so if one row throws the whole batch is rolled back.
   * An empty list writes nothing. Because of INSERT OR REPLACE, two entities with the same nonzero
   * terminal_id leave only the later one in the table.
   */
  public override suspend fun insertTerminals(terminals: List<TerminalEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfTerminalEntity.insert(_connection, terminals)
  }

  /**
   * Returns the active terminals of one branch within one organisation, blocking the calling
   * thread until the read finishes; the flags ask for a read-only connection without a
   * transaction. A row whose branch_id is NULL never matches, because `NULL = ?` is never true in
   * SQL, and rows with is_active other than 1 are skipped. With no match the result is an empty
   * list, not null.
   */
  public override fun getTerminalsForBranchImmediate(branchId: Int, orgId: Int): List<TerminalEntity> {
    val _sql: String = "SELECT * FROM terminals WHERE branch_id = ? AND org_id = ? AND is_active = 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // _argIndex tracks the 1-based bind slot: slot 1 is branchId and slot 2 is orgId, matching
      // the order of the ? marks in _sql.
      var _argIndex: Int = 1
      // The finally block closes the prepared statement even when binding, a column lookup or
      // reading a row throws, so the borrowed connection is not left holding it.
      try {
        _stmt.bindLong(_argIndex, branchId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, orgId.toLong())
        // Column positions are looked up by name once before the loop, so SELECT * may return
        // columns in any order; if the table has no column with one of these names,
        // getColumnIndexOrThrow throws before any row is read.
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminal_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfTerminalName: Int = getColumnIndexOrThrow(_stmt, "terminal_name")
        val _columnIndexOfDeviceToken: Int = getColumnIndexOrThrow(_stmt, "device_token")
        val _columnIndexOfCurrentUserId: Int = getColumnIndexOrThrow(_stmt, "current_user_id")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfLastSync: Int = getColumnIndexOrThrow(_stmt, "last_sync")
        val _columnIndexOfOpeningBalance: Int = getColumnIndexOrThrow(_stmt, "opening_balance")
        val _columnIndexOfExpectedBalance: Int = getColumnIndexOrThrow(_stmt, "expected_balance")
        val _columnIndexOfLastOpenedAt: Int = getColumnIndexOrThrow(_stmt, "last_opened_at")
        val _columnIndexOfLastClosedAt: Int = getColumnIndexOrThrow(_stmt, "last_closed_at")
        val _columnIndexOfSessionToken: Int = getColumnIndexOrThrow(_stmt, "session_token")
        val _columnIndexOfTerminalSignature: Int = getColumnIndexOrThrow(_stmt, "terminal_signature")
        val _columnIndexOfLocalState: Int = getColumnIndexOrThrow(_stmt, "local_state")
        val _columnIndexOfSyncValidationState: Int = getColumnIndexOrThrow(_stmt, "sync_validation_state")
        val _columnIndexOfCurrentCashierId: Int = getColumnIndexOrThrow(_stmt, "current_cashier_id")
        val _columnIndexOfHardwareDeviceId: Int = getColumnIndexOrThrow(_stmt, "hardware_device_id")
        val _result: MutableList<TerminalEntity> = mutableListOf()
        // Each step() moves to the next row and returns false after the last one, which ends the
        // loop; with no ORDER BY, rows arrive in whatever order SQLite produces.
        while (_stmt.step()) {
          val _item: TerminalEntity
          val _tmpTerminal_id: Int
          // Integer columns are read as Long and narrowed with toInt(), which keeps only the low
          // 32 bits of the stored value; for example 4294967297 becomes 1.
          _tmpTerminal_id = _stmt.getLong(_columnIndexOfTerminalId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranch_id: Int?
          if (_stmt.isNull(_columnIndexOfBranchId)) {
            _tmpBranch_id = null
          } else {
            _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          }
          val _tmpTerminal_name: String
          // Non-null text columns are read with getText directly, matching their non-null String
          // types in the entity.
          _tmpTerminal_name = _stmt.getText(_columnIndexOfTerminalName)
          val _tmpDevice_token: String
          _tmpDevice_token = _stmt.getText(_columnIndexOfDeviceToken)
          val _tmpCurrent_user_id: Int?
          if (_stmt.isNull(_columnIndexOfCurrentUserId)) {
            _tmpCurrent_user_id = null
          } else {
            _tmpCurrent_user_id = _stmt.getLong(_columnIndexOfCurrentUserId).toInt()
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpIs_active: Int
          // Every row reaching this point holds 1 here because of the WHERE clause.
          _tmpIs_active = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpLast_sync: String?
          if (_stmt.isNull(_columnIndexOfLastSync)) {
            _tmpLast_sync = null
          } else {
            _tmpLast_sync = _stmt.getText(_columnIndexOfLastSync)
          }
          val _tmpOpening_balance: Double
          // Balances come back as Double, mirroring bindDouble in the insert adapter.
          _tmpOpening_balance = _stmt.getDouble(_columnIndexOfOpeningBalance)
          val _tmpExpected_balance: Double
          _tmpExpected_balance = _stmt.getDouble(_columnIndexOfExpectedBalance)
          val _tmpLast_opened_at: String?
          if (_stmt.isNull(_columnIndexOfLastOpenedAt)) {
            _tmpLast_opened_at = null
          } else {
            _tmpLast_opened_at = _stmt.getText(_columnIndexOfLastOpenedAt)
          }
          val _tmpLast_closed_at: String?
          if (_stmt.isNull(_columnIndexOfLastClosedAt)) {
            _tmpLast_closed_at = null
          } else {
            _tmpLast_closed_at = _stmt.getText(_columnIndexOfLastClosedAt)
          }
          val _tmpSession_token: String?
          if (_stmt.isNull(_columnIndexOfSessionToken)) {
            _tmpSession_token = null
          } else {
            _tmpSession_token = _stmt.getText(_columnIndexOfSessionToken)
          }
          val _tmpTerminal_signature: String?
          if (_stmt.isNull(_columnIndexOfTerminalSignature)) {
            _tmpTerminal_signature = null
          } else {
            _tmpTerminal_signature = _stmt.getText(_columnIndexOfTerminalSignature)
          }
          val _tmpLocal_state: String
          _tmpLocal_state = _stmt.getText(_columnIndexOfLocalState)
          val _tmpSync_validation_state: String
          _tmpSync_validation_state = _stmt.getText(_columnIndexOfSyncValidationState)
          val _tmpCurrent_cashier_id: Int?
          if (_stmt.isNull(_columnIndexOfCurrentCashierId)) {
            _tmpCurrent_cashier_id = null
          } else {
            _tmpCurrent_cashier_id = _stmt.getLong(_columnIndexOfCurrentCashierId).toInt()
          }
          val _tmpHardware_device_id: String?
          if (_stmt.isNull(_columnIndexOfHardwareDeviceId)) {
            _tmpHardware_device_id = null
          } else {
            _tmpHardware_device_id = _stmt.getText(_columnIndexOfHardwareDeviceId)
          }
          // Arguments are positional, so their order must follow the TerminalEntity constructor;
          // swapping two fields of the same type, such as terminal_name and device_token, would
          // still compile and would swap the data.
          _item =
              TerminalEntity(_tmpTerminal_id,_tmpOrg_id,_tmpBranch_id,_tmpTerminal_name,_tmpDevice_token,_tmpCurrent_user_id,_tmpStatus,_tmpIs_active,_tmpLast_sync,_tmpOpening_balance,_tmpExpected_balance,_tmpLast_opened_at,_tmpLast_closed_at,_tmpSession_token,_tmpTerminal_signature,_tmpLocal_state,_tmpSync_validation_state,_tmpCurrent_cashier_id,_tmpHardware_device_id)
          _result.add(_item)
        }
        // The last expression of the lambda is its value, so this list becomes the return value of
        // performBlocking and of the method.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts every row in `terminals` across all organisations and branches, active or not, on a
   * read-only connection from a coroutine.
   */
  public override suspend fun getTerminalCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM terminals"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) produces exactly one row even for an empty table, where that row holds 0, so
        // step() returns true and the else branch is only a fallback that also yields 0.
        if (_stmt.step()) {
          val _tmp: Int
          // Read by position 0 because COUNT(*) is the only result column and has no table column
          // name to look up.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Blocking lookup of one terminal by id within an organisation. A terminal with this id under
   * another org_id is not returned, and no match gives null.
   */
  public override fun getTerminalByIdImmediate(id: Int, orgId: Int): TerminalEntity? {
    // LIMIT 1 stops after the first row, so a single step() below is enough.
    val _sql: String = "SELECT * FROM terminals WHERE terminal_id = ? AND org_id = ? LIMIT 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, id.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, orgId.toLong())
        // Resolved by name exactly as in getTerminalsForBranchImmediate, and with the same
        // exception if a column name is absent.
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminal_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfTerminalName: Int = getColumnIndexOrThrow(_stmt, "terminal_name")
        val _columnIndexOfDeviceToken: Int = getColumnIndexOrThrow(_stmt, "device_token")
        val _columnIndexOfCurrentUserId: Int = getColumnIndexOrThrow(_stmt, "current_user_id")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfLastSync: Int = getColumnIndexOrThrow(_stmt, "last_sync")
        val _columnIndexOfOpeningBalance: Int = getColumnIndexOrThrow(_stmt, "opening_balance")
        val _columnIndexOfExpectedBalance: Int = getColumnIndexOrThrow(_stmt, "expected_balance")
        val _columnIndexOfLastOpenedAt: Int = getColumnIndexOrThrow(_stmt, "last_opened_at")
        val _columnIndexOfLastClosedAt: Int = getColumnIndexOrThrow(_stmt, "last_closed_at")
        val _columnIndexOfSessionToken: Int = getColumnIndexOrThrow(_stmt, "session_token")
        val _columnIndexOfTerminalSignature: Int = getColumnIndexOrThrow(_stmt, "terminal_signature")
        val _columnIndexOfLocalState: Int = getColumnIndexOrThrow(_stmt, "local_state")
        val _columnIndexOfSyncValidationState: Int = getColumnIndexOrThrow(_stmt, "sync_validation_state")
        val _columnIndexOfCurrentCashierId: Int = getColumnIndexOrThrow(_stmt, "current_cashier_id")
        val _columnIndexOfHardwareDeviceId: Int = getColumnIndexOrThrow(_stmt, "hardware_device_id")
        val _result: TerminalEntity?
        if (_stmt.step()) {
          val _tmpTerminal_id: Int
          _tmpTerminal_id = _stmt.getLong(_columnIndexOfTerminalId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranch_id: Int?
          if (_stmt.isNull(_columnIndexOfBranchId)) {
            _tmpBranch_id = null
          } else {
            _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          }
          val _tmpTerminal_name: String
          _tmpTerminal_name = _stmt.getText(_columnIndexOfTerminalName)
          val _tmpDevice_token: String
          _tmpDevice_token = _stmt.getText(_columnIndexOfDeviceToken)
          val _tmpCurrent_user_id: Int?
          if (_stmt.isNull(_columnIndexOfCurrentUserId)) {
            _tmpCurrent_user_id = null
          } else {
            _tmpCurrent_user_id = _stmt.getLong(_columnIndexOfCurrentUserId).toInt()
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpIs_active: Int
          _tmpIs_active = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpLast_sync: String?
          if (_stmt.isNull(_columnIndexOfLastSync)) {
            _tmpLast_sync = null
          } else {
            _tmpLast_sync = _stmt.getText(_columnIndexOfLastSync)
          }
          val _tmpOpening_balance: Double
          _tmpOpening_balance = _stmt.getDouble(_columnIndexOfOpeningBalance)
          val _tmpExpected_balance: Double
          _tmpExpected_balance = _stmt.getDouble(_columnIndexOfExpectedBalance)
          val _tmpLast_opened_at: String?
          if (_stmt.isNull(_columnIndexOfLastOpenedAt)) {
            _tmpLast_opened_at = null
          } else {
            _tmpLast_opened_at = _stmt.getText(_columnIndexOfLastOpenedAt)
          }
          val _tmpLast_closed_at: String?
          if (_stmt.isNull(_columnIndexOfLastClosedAt)) {
            _tmpLast_closed_at = null
          } else {
            _tmpLast_closed_at = _stmt.getText(_columnIndexOfLastClosedAt)
          }
          val _tmpSession_token: String?
          if (_stmt.isNull(_columnIndexOfSessionToken)) {
            _tmpSession_token = null
          } else {
            _tmpSession_token = _stmt.getText(_columnIndexOfSessionToken)
          }
          val _tmpTerminal_signature: String?
          if (_stmt.isNull(_columnIndexOfTerminalSignature)) {
            _tmpTerminal_signature = null
          } else {
            _tmpTerminal_signature = _stmt.getText(_columnIndexOfTerminalSignature)
          }
          val _tmpLocal_state: String
          _tmpLocal_state = _stmt.getText(_columnIndexOfLocalState)
          val _tmpSync_validation_state: String
          _tmpSync_validation_state = _stmt.getText(_columnIndexOfSyncValidationState)
          val _tmpCurrent_cashier_id: Int?
          if (_stmt.isNull(_columnIndexOfCurrentCashierId)) {
            _tmpCurrent_cashier_id = null
          } else {
            _tmpCurrent_cashier_id = _stmt.getLong(_columnIndexOfCurrentCashierId).toInt()
          }
          val _tmpHardware_device_id: String?
          if (_stmt.isNull(_columnIndexOfHardwareDeviceId)) {
            _tmpHardware_device_id = null
          } else {
            _tmpHardware_device_id = _stmt.getText(_columnIndexOfHardwareDeviceId)
          }
          _result =
              TerminalEntity(_tmpTerminal_id,_tmpOrg_id,_tmpBranch_id,_tmpTerminal_name,_tmpDevice_token,_tmpCurrent_user_id,_tmpStatus,_tmpIs_active,_tmpLast_sync,_tmpOpening_balance,_tmpExpected_balance,_tmpLast_opened_at,_tmpLast_closed_at,_tmpSession_token,_tmpTerminal_signature,_tmpLocal_state,_tmpSync_validation_state,_tmpCurrent_cashier_id,_tmpHardware_device_id)
        } else {
          // Reached when no row has both this terminal_id and this org_id.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same query and mapping as getTerminalByIdImmediate, returned as a Flow. createFlow runs the
   * block when the Flow is collected and again each time the `terminals` table changes, emitting
   * each new result, including null once the row is deleted or no longer carries this org_id. The
   * false flag means the read is not wrapped in a transaction.
   */
  public override fun getTerminalByIdFlow(id: Int, orgId: Int): Flow<TerminalEntity?> {
    val _sql: String = "SELECT * FROM terminals WHERE terminal_id = ? AND org_id = ? LIMIT 1"
    // Only writes to the tables named in this array trigger a re-run; changes to any other table
    // leave the last emission in place.
    return createFlow(__db, false, arrayOf("terminals")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, id.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, orgId.toLong())
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminal_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfTerminalName: Int = getColumnIndexOrThrow(_stmt, "terminal_name")
        val _columnIndexOfDeviceToken: Int = getColumnIndexOrThrow(_stmt, "device_token")
        val _columnIndexOfCurrentUserId: Int = getColumnIndexOrThrow(_stmt, "current_user_id")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfLastSync: Int = getColumnIndexOrThrow(_stmt, "last_sync")
        val _columnIndexOfOpeningBalance: Int = getColumnIndexOrThrow(_stmt, "opening_balance")
        val _columnIndexOfExpectedBalance: Int = getColumnIndexOrThrow(_stmt, "expected_balance")
        val _columnIndexOfLastOpenedAt: Int = getColumnIndexOrThrow(_stmt, "last_opened_at")
        val _columnIndexOfLastClosedAt: Int = getColumnIndexOrThrow(_stmt, "last_closed_at")
        val _columnIndexOfSessionToken: Int = getColumnIndexOrThrow(_stmt, "session_token")
        val _columnIndexOfTerminalSignature: Int = getColumnIndexOrThrow(_stmt, "terminal_signature")
        val _columnIndexOfLocalState: Int = getColumnIndexOrThrow(_stmt, "local_state")
        val _columnIndexOfSyncValidationState: Int = getColumnIndexOrThrow(_stmt, "sync_validation_state")
        val _columnIndexOfCurrentCashierId: Int = getColumnIndexOrThrow(_stmt, "current_cashier_id")
        val _columnIndexOfHardwareDeviceId: Int = getColumnIndexOrThrow(_stmt, "hardware_device_id")
        // A fresh TerminalEntity is built on each run, so collectors receive a new object every
        // time rather than an updated one.
        val _result: TerminalEntity?
        if (_stmt.step()) {
          val _tmpTerminal_id: Int
          _tmpTerminal_id = _stmt.getLong(_columnIndexOfTerminalId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranch_id: Int?
          if (_stmt.isNull(_columnIndexOfBranchId)) {
            _tmpBranch_id = null
          } else {
            _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          }
          val _tmpTerminal_name: String
          _tmpTerminal_name = _stmt.getText(_columnIndexOfTerminalName)
          val _tmpDevice_token: String
          _tmpDevice_token = _stmt.getText(_columnIndexOfDeviceToken)
          val _tmpCurrent_user_id: Int?
          if (_stmt.isNull(_columnIndexOfCurrentUserId)) {
            _tmpCurrent_user_id = null
          } else {
            _tmpCurrent_user_id = _stmt.getLong(_columnIndexOfCurrentUserId).toInt()
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpIs_active: Int
          _tmpIs_active = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpLast_sync: String?
          if (_stmt.isNull(_columnIndexOfLastSync)) {
            _tmpLast_sync = null
          } else {
            _tmpLast_sync = _stmt.getText(_columnIndexOfLastSync)
          }
          val _tmpOpening_balance: Double
          _tmpOpening_balance = _stmt.getDouble(_columnIndexOfOpeningBalance)
          val _tmpExpected_balance: Double
          _tmpExpected_balance = _stmt.getDouble(_columnIndexOfExpectedBalance)
          val _tmpLast_opened_at: String?
          if (_stmt.isNull(_columnIndexOfLastOpenedAt)) {
            _tmpLast_opened_at = null
          } else {
            _tmpLast_opened_at = _stmt.getText(_columnIndexOfLastOpenedAt)
          }
          val _tmpLast_closed_at: String?
          if (_stmt.isNull(_columnIndexOfLastClosedAt)) {
            _tmpLast_closed_at = null
          } else {
            _tmpLast_closed_at = _stmt.getText(_columnIndexOfLastClosedAt)
          }
          val _tmpSession_token: String?
          if (_stmt.isNull(_columnIndexOfSessionToken)) {
            _tmpSession_token = null
          } else {
            _tmpSession_token = _stmt.getText(_columnIndexOfSessionToken)
          }
          val _tmpTerminal_signature: String?
          if (_stmt.isNull(_columnIndexOfTerminalSignature)) {
            _tmpTerminal_signature = null
          } else {
            _tmpTerminal_signature = _stmt.getText(_columnIndexOfTerminalSignature)
          }
          val _tmpLocal_state: String
          _tmpLocal_state = _stmt.getText(_columnIndexOfLocalState)
          val _tmpSync_validation_state: String
          _tmpSync_validation_state = _stmt.getText(_columnIndexOfSyncValidationState)
          val _tmpCurrent_cashier_id: Int?
          if (_stmt.isNull(_columnIndexOfCurrentCashierId)) {
            _tmpCurrent_cashier_id = null
          } else {
            _tmpCurrent_cashier_id = _stmt.getLong(_columnIndexOfCurrentCashierId).toInt()
          }
          val _tmpHardware_device_id: String?
          if (_stmt.isNull(_columnIndexOfHardwareDeviceId)) {
            _tmpHardware_device_id = null
          } else {
            _tmpHardware_device_id = _stmt.getText(_columnIndexOfHardwareDeviceId)
          }
          _result =
              TerminalEntity(_tmpTerminal_id,_tmpOrg_id,_tmpBranch_id,_tmpTerminal_name,_tmpDevice_token,_tmpCurrent_user_id,_tmpStatus,_tmpIs_active,_tmpLast_sync,_tmpOpening_balance,_tmpExpected_balance,_tmpLast_opened_at,_tmpLast_closed_at,_tmpSession_token,_tmpTerminal_signature,_tmpLocal_state,_tmpSync_validation_state,_tmpCurrent_cashier_id,_tmpHardware_device_id)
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
   * Emits all terminals of one organisation, active or not, with the highest terminal_id first
   * because of ORDER BY terminal_id DESC; ids 3, 9 and 5 come out as 9, 5, 3. Like the other
   * Flows, it queries again after each change to `terminals`.
   */
  public override fun getAllTerminalsFlow(orgId: Int): Flow<List<TerminalEntity>> {
    val _sql: String = "SELECT * FROM terminals WHERE org_id = ? ORDER BY terminal_id DESC"
    return createFlow(__db, false, arrayOf("terminals")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // The query has one placeholder, so _argIndex stays at 1.
        _stmt.bindLong(_argIndex, orgId.toLong())
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminal_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfTerminalName: Int = getColumnIndexOrThrow(_stmt, "terminal_name")
        val _columnIndexOfDeviceToken: Int = getColumnIndexOrThrow(_stmt, "device_token")
        val _columnIndexOfCurrentUserId: Int = getColumnIndexOrThrow(_stmt, "current_user_id")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfLastSync: Int = getColumnIndexOrThrow(_stmt, "last_sync")
        val _columnIndexOfOpeningBalance: Int = getColumnIndexOrThrow(_stmt, "opening_balance")
        val _columnIndexOfExpectedBalance: Int = getColumnIndexOrThrow(_stmt, "expected_balance")
        val _columnIndexOfLastOpenedAt: Int = getColumnIndexOrThrow(_stmt, "last_opened_at")
        val _columnIndexOfLastClosedAt: Int = getColumnIndexOrThrow(_stmt, "last_closed_at")
        val _columnIndexOfSessionToken: Int = getColumnIndexOrThrow(_stmt, "session_token")
        val _columnIndexOfTerminalSignature: Int = getColumnIndexOrThrow(_stmt, "terminal_signature")
        val _columnIndexOfLocalState: Int = getColumnIndexOrThrow(_stmt, "local_state")
        val _columnIndexOfSyncValidationState: Int = getColumnIndexOrThrow(_stmt, "sync_validation_state")
        val _columnIndexOfCurrentCashierId: Int = getColumnIndexOrThrow(_stmt, "current_cashier_id")
        val _columnIndexOfHardwareDeviceId: Int = getColumnIndexOrThrow(_stmt, "hardware_device_id")
        // A new list is built per run; an organisation with no terminals emits an empty list
        // rather than emitting nothing.
        val _result: MutableList<TerminalEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TerminalEntity
          val _tmpTerminal_id: Int
          _tmpTerminal_id = _stmt.getLong(_columnIndexOfTerminalId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranch_id: Int?
          if (_stmt.isNull(_columnIndexOfBranchId)) {
            _tmpBranch_id = null
          } else {
            _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          }
          val _tmpTerminal_name: String
          _tmpTerminal_name = _stmt.getText(_columnIndexOfTerminalName)
          val _tmpDevice_token: String
          _tmpDevice_token = _stmt.getText(_columnIndexOfDeviceToken)
          val _tmpCurrent_user_id: Int?
          if (_stmt.isNull(_columnIndexOfCurrentUserId)) {
            _tmpCurrent_user_id = null
          } else {
            _tmpCurrent_user_id = _stmt.getLong(_columnIndexOfCurrentUserId).toInt()
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpIs_active: Int
          _tmpIs_active = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpLast_sync: String?
          if (_stmt.isNull(_columnIndexOfLastSync)) {
            _tmpLast_sync = null
          } else {
            _tmpLast_sync = _stmt.getText(_columnIndexOfLastSync)
          }
          val _tmpOpening_balance: Double
          _tmpOpening_balance = _stmt.getDouble(_columnIndexOfOpeningBalance)
          val _tmpExpected_balance: Double
          _tmpExpected_balance = _stmt.getDouble(_columnIndexOfExpectedBalance)
          val _tmpLast_opened_at: String?
          if (_stmt.isNull(_columnIndexOfLastOpenedAt)) {
            _tmpLast_opened_at = null
          } else {
            _tmpLast_opened_at = _stmt.getText(_columnIndexOfLastOpenedAt)
          }
          val _tmpLast_closed_at: String?
          if (_stmt.isNull(_columnIndexOfLastClosedAt)) {
            _tmpLast_closed_at = null
          } else {
            _tmpLast_closed_at = _stmt.getText(_columnIndexOfLastClosedAt)
          }
          val _tmpSession_token: String?
          if (_stmt.isNull(_columnIndexOfSessionToken)) {
            _tmpSession_token = null
          } else {
            _tmpSession_token = _stmt.getText(_columnIndexOfSessionToken)
          }
          val _tmpTerminal_signature: String?
          if (_stmt.isNull(_columnIndexOfTerminalSignature)) {
            _tmpTerminal_signature = null
          } else {
            _tmpTerminal_signature = _stmt.getText(_columnIndexOfTerminalSignature)
          }
          val _tmpLocal_state: String
          _tmpLocal_state = _stmt.getText(_columnIndexOfLocalState)
          val _tmpSync_validation_state: String
          _tmpSync_validation_state = _stmt.getText(_columnIndexOfSyncValidationState)
          val _tmpCurrent_cashier_id: Int?
          if (_stmt.isNull(_columnIndexOfCurrentCashierId)) {
            _tmpCurrent_cashier_id = null
          } else {
            _tmpCurrent_cashier_id = _stmt.getLong(_columnIndexOfCurrentCashierId).toInt()
          }
          val _tmpHardware_device_id: String?
          if (_stmt.isNull(_columnIndexOfHardwareDeviceId)) {
            _tmpHardware_device_id = null
          } else {
            _tmpHardware_device_id = _stmt.getText(_columnIndexOfHardwareDeviceId)
          }
          _item =
              TerminalEntity(_tmpTerminal_id,_tmpOrg_id,_tmpBranch_id,_tmpTerminal_name,_tmpDevice_token,_tmpCurrent_user_id,_tmpStatus,_tmpIs_active,_tmpLast_sync,_tmpOpening_balance,_tmpExpected_balance,_tmpLast_opened_at,_tmpLast_closed_at,_tmpSession_token,_tmpTerminal_signature,_tmpLocal_state,_tmpSync_validation_state,_tmpCurrent_cashier_id,_tmpHardware_device_id)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same filter and mapping as getAllTerminalsFlow but with no ORDER BY, so the order of each
   * emitted list is whatever SQLite returns and is not fixed by the query; getAllTerminalsFlow is
   * the ordered variant.
   */
  public override fun getTerminalsByOrg(orgId: Int): Flow<List<TerminalEntity>> {
    val _sql: String = "SELECT * FROM terminals WHERE org_id = ?"
    return createFlow(__db, false, arrayOf("terminals")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // orgId fills the single placeholder; inactive terminals are included because the WHERE
        // clause does not test is_active.
        _stmt.bindLong(_argIndex, orgId.toLong())
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminal_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfTerminalName: Int = getColumnIndexOrThrow(_stmt, "terminal_name")
        val _columnIndexOfDeviceToken: Int = getColumnIndexOrThrow(_stmt, "device_token")
        val _columnIndexOfCurrentUserId: Int = getColumnIndexOrThrow(_stmt, "current_user_id")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfLastSync: Int = getColumnIndexOrThrow(_stmt, "last_sync")
        val _columnIndexOfOpeningBalance: Int = getColumnIndexOrThrow(_stmt, "opening_balance")
        val _columnIndexOfExpectedBalance: Int = getColumnIndexOrThrow(_stmt, "expected_balance")
        val _columnIndexOfLastOpenedAt: Int = getColumnIndexOrThrow(_stmt, "last_opened_at")
        val _columnIndexOfLastClosedAt: Int = getColumnIndexOrThrow(_stmt, "last_closed_at")
        val _columnIndexOfSessionToken: Int = getColumnIndexOrThrow(_stmt, "session_token")
        val _columnIndexOfTerminalSignature: Int = getColumnIndexOrThrow(_stmt, "terminal_signature")
        val _columnIndexOfLocalState: Int = getColumnIndexOrThrow(_stmt, "local_state")
        val _columnIndexOfSyncValidationState: Int = getColumnIndexOrThrow(_stmt, "sync_validation_state")
        val _columnIndexOfCurrentCashierId: Int = getColumnIndexOrThrow(_stmt, "current_cashier_id")
        val _columnIndexOfHardwareDeviceId: Int = getColumnIndexOrThrow(_stmt, "hardware_device_id")
        val _result: MutableList<TerminalEntity> = mutableListOf()
        // Builds one TerminalEntity per row with the same null checks and toInt() narrowing as the
        // other readers.
        while (_stmt.step()) {
          val _item: TerminalEntity
          val _tmpTerminal_id: Int
          _tmpTerminal_id = _stmt.getLong(_columnIndexOfTerminalId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranch_id: Int?
          if (_stmt.isNull(_columnIndexOfBranchId)) {
            _tmpBranch_id = null
          } else {
            _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          }
          val _tmpTerminal_name: String
          _tmpTerminal_name = _stmt.getText(_columnIndexOfTerminalName)
          val _tmpDevice_token: String
          _tmpDevice_token = _stmt.getText(_columnIndexOfDeviceToken)
          val _tmpCurrent_user_id: Int?
          if (_stmt.isNull(_columnIndexOfCurrentUserId)) {
            _tmpCurrent_user_id = null
          } else {
            _tmpCurrent_user_id = _stmt.getLong(_columnIndexOfCurrentUserId).toInt()
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpIs_active: Int
          _tmpIs_active = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpLast_sync: String?
          if (_stmt.isNull(_columnIndexOfLastSync)) {
            _tmpLast_sync = null
          } else {
            _tmpLast_sync = _stmt.getText(_columnIndexOfLastSync)
          }
          val _tmpOpening_balance: Double
          _tmpOpening_balance = _stmt.getDouble(_columnIndexOfOpeningBalance)
          val _tmpExpected_balance: Double
          _tmpExpected_balance = _stmt.getDouble(_columnIndexOfExpectedBalance)
          val _tmpLast_opened_at: String?
          if (_stmt.isNull(_columnIndexOfLastOpenedAt)) {
            _tmpLast_opened_at = null
          } else {
            _tmpLast_opened_at = _stmt.getText(_columnIndexOfLastOpenedAt)
          }
          val _tmpLast_closed_at: String?
          if (_stmt.isNull(_columnIndexOfLastClosedAt)) {
            _tmpLast_closed_at = null
          } else {
            _tmpLast_closed_at = _stmt.getText(_columnIndexOfLastClosedAt)
          }
          val _tmpSession_token: String?
          if (_stmt.isNull(_columnIndexOfSessionToken)) {
            _tmpSession_token = null
          } else {
            _tmpSession_token = _stmt.getText(_columnIndexOfSessionToken)
          }
          val _tmpTerminal_signature: String?
          if (_stmt.isNull(_columnIndexOfTerminalSignature)) {
            _tmpTerminal_signature = null
          } else {
            _tmpTerminal_signature = _stmt.getText(_columnIndexOfTerminalSignature)
          }
          val _tmpLocal_state: String
          _tmpLocal_state = _stmt.getText(_columnIndexOfLocalState)
          val _tmpSync_validation_state: String
          _tmpSync_validation_state = _stmt.getText(_columnIndexOfSyncValidationState)
          val _tmpCurrent_cashier_id: Int?
          if (_stmt.isNull(_columnIndexOfCurrentCashierId)) {
            _tmpCurrent_cashier_id = null
          } else {
            _tmpCurrent_cashier_id = _stmt.getLong(_columnIndexOfCurrentCashierId).toInt()
          }
          val _tmpHardware_device_id: String?
          if (_stmt.isNull(_columnIndexOfHardwareDeviceId)) {
            _tmpHardware_device_id = null
          } else {
            _tmpHardware_device_id = _stmt.getText(_columnIndexOfHardwareDeviceId)
          }
          // Constructor arguments follow the same positional order as every other reader here; a
          // change to the entity's parameter order must be repeated in all five mapping blocks.
          _item =
              TerminalEntity(_tmpTerminal_id,_tmpOrg_id,_tmpBranch_id,_tmpTerminal_name,_tmpDevice_token,_tmpCurrent_user_id,_tmpStatus,_tmpIs_active,_tmpLast_sync,_tmpOpening_balance,_tmpExpected_balance,_tmpLast_opened_at,_tmpLast_closed_at,_tmpSession_token,_tmpTerminal_signature,_tmpLocal_state,_tmpSync_validation_state,_tmpCurrent_cashier_id,_tmpHardware_device_id)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Resets terminals to the closed state and returns how many rows changed. A row matches by
   * terminal_id or, when terminalSig is non-null, by an equal terminal_signature, so one call can
   * close several rows: id 5 plus one other row sharing the signature gives 2, and an unknown id
   * with a null signature gives 0. Unlike closeTerminal, it leaves sync_validation_state untouched
   * and also clears session_token.
   */
  public override suspend fun adminForceCloseTerminalLocal(
    terminalId: Int,
    terminalSig: String?,
    closedAt: String,
  ): Int {
    // trimMargin strips each line up to and including its leading | and drops blank first and last
    // lines; the whitespace and line breaks left over are ignored by SQLite.
    val _sql: String = """
        |
        |        UPDATE terminals 
        |        SET status = 'closed',
        |            local_state = 'closed',
        |            current_user_id = NULL,
        |            current_cashier_id = NULL,
        |            opening_balance = 0.00,
        |            expected_balance = 0.00,
        |            session_token = NULL,
        |            last_closed_at = ?
        |        WHERE terminal_id = ? OR (terminal_signature IS NOT NULL AND terminal_signature = ?)
        |    
        """.trimMargin()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // Slots follow the ? marks: closedAt for last_closed_at first, then the id, then the
        // signature.
        _stmt.bindText(_argIndex, closedAt)
        _argIndex = 2
        _stmt.bindLong(_argIndex, terminalId.toLong())
        _argIndex = 3
        // A null terminalSig is bound as SQL NULL, and `terminal_signature = NULL` is never true,
        // so the row is then matched by terminal_id alone; rows whose own signature is NULL can
        // only match by id.
        if (terminalSig == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, terminalSig)
        }
        // A single step() executes the UPDATE, which returns no rows.
        _stmt.step()
        // getTotalChangedRows reads SQLite's count of rows changed by the latest statement on this
        // connection, so it has to follow step() before any other statement runs on _connection.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Marks a terminal as opened with the caller's status, user, opening float, time and state
   * strings, matched by terminal_id only. Nothing is returned, so an id with no row is a silent
   * no-op. current_cashier_id, session_token and last_closed_at keep their previous values.
   */
  public override suspend fun updateTerminalOpeningState(
    id: Int,
    userId: Int,
    openingBalance: Double,
    timeString: String,
    statusText: String,
    localState: String,
    validationState: String,
  ) {
    val _sql: String = """
        |
        |        UPDATE terminals 
        |        SET status = ?, 
        |            current_user_id = ?, 
        |            opening_balance = ?, 
        |            expected_balance = ?, 
        |            last_opened_at = ?,
        |            local_state = ?,
        |            sync_validation_state = ?
        |        WHERE terminal_id = ?
        |    
        """.trimMargin()
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, statusText)
        _argIndex = 2
        _stmt.bindLong(_argIndex, userId.toLong())
        _argIndex = 3
        // openingBalance is bound into both slot 3 and slot 4, so expected_balance restarts equal
        // to the opening float: opening with 200.0 sets both columns to 200.0, and later sales add
        // to it through incrementTerminalExpectedBalance.
        _stmt.bindDouble(_argIndex, openingBalance)
        _argIndex = 4
        _stmt.bindDouble(_argIndex, openingBalance)
        _argIndex = 5
        _stmt.bindText(_argIndex, timeString)
        _argIndex = 6
        _stmt.bindText(_argIndex, localState)
        _argIndex = 7
        _stmt.bindText(_argIndex, validationState)
        _argIndex = 8
        // Slot 8 is the WHERE id; the seven SET values come first, in the order they appear in the
        // statement.
        _stmt.bindLong(_argIndex, id.toLong())
        // No changed-row count is read after step(), unlike adminForceCloseTerminalLocal.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Adds saleAmount to expected_balance and stamps last_sync with timestamp for one terminal. The
   * addition is done by SQLite inside a single UPDATE, so it uses the value stored at the time of
   * the write: with expected_balance 200.0 and saleAmount 35.5 the row holds 235.5 afterwards, and
   * a negative amount lowers it. An unknown terminalId changes nothing and raises no error.
   */
  public override suspend fun incrementTerminalExpectedBalance(
    terminalId: Int,
    saleAmount: Double,
    timestamp: String,
  ) {
    val _sql: String = """
        |
        |    UPDATE terminals 
        |    SET expected_balance = expected_balance + ?,
        |        last_sync = ?
        |    WHERE terminal_id = ?
        |
        """.trimMargin()
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // saleAmount is bound as a double in slot 1, ahead of the timestamp and the id, following
        // the order of the ? marks.
        _stmt.bindDouble(_argIndex, saleAmount)
        _argIndex = 2
        _stmt.bindText(_argIndex, timestamp)
        _argIndex = 3
        _stmt.bindLong(_argIndex, terminalId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Closes one terminal by id: writes timeString to last_closed_at, zeroes both balances, clears
   * current_user_id and current_cashier_id, and sets sync_validation_state to 'verified'.
   * session_token keeps its value here, which differs from adminForceCloseTerminalLocal, and no
   * row count is returned.
   */
  public override suspend fun closeTerminal(id: Int, timeString: String) {
    // Each `--` remark inside the SQL runs only to the end of its line, and trimMargin keeps the
    // line breaks, so the following assignments still execute; joining these lines into one would
    // turn the rest of the statement into comment text.
    val _sql: String = """
        |
        |    UPDATE terminals 
        |    SET status = 'closed', 
        |        local_state = 'closed',
        |        sync_validation_state = 'verified',
        |        last_closed_at = ?,
        |        expected_balance = 0.00,       -- 💡 Reset running cash expected baseline metrics for next shift
        |        opening_balance = 0.00,        -- 💡 Clear previous float
        |        current_user_id = NULL,        -- 💡 Free hardware machine occupant anchor
        |        current_cashier_id = NULL
        |    WHERE terminal_id = ?
        |
        """.trimMargin()
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // Slot 1 is the close time and slot 2 the id; every other value is a literal in the SQL
        // and needs no binding.
        _stmt.bindText(_argIndex, timeString)
        _argIndex = 2
        _stmt.bindLong(_argIndex, id.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets only sync_validation_state for one terminal, leaving status, balances and users as they
   * are; an id with no row is a silent no-op.
   */
  public override suspend fun updateTerminalValidationState(terminalId: Int, validationState: String) {
    val _sql: String = "UPDATE terminals SET sync_validation_state = ? WHERE terminal_id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, validationState)
        _argIndex = 2
        _stmt.bindLong(_argIndex, terminalId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reports no type converters, since every column here is bound and read through the statement's
   * own long, double and text methods.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
