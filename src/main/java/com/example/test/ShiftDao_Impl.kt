/*
 * Reads and writes shift rows in the pos_shifts table, plus receipt rows and one app_preferences
 * row, through Room's connection-based SQLite API. Every query follows the same path: borrow a
 * connection, prepare the SQL, bind arguments by 1-based position, look up result columns by name,
 * step through the rows into PosShiftEntity or ReceiptEntity objects, and close the statement in a
 * finally block. Methods that return a Flow hand this work to createFlow, which runs it again
 * whenever a listed table changes. Suspend reads use performSuspending with a read-only connection
 * and no transaction, and writes use a writable connection inside a transaction. A shift's
 * lifecycle lives in the status and sync_status text columns, and the filters here compare those
 * strings exactly, so the literal one method writes decides which other methods will find the row.
 */
package com.example.test

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements ShiftDao on Room over pos_shifts. The interface names the shift columns in camelCase
 * (userId, terminalId, syncStatus, ...); here they are the snake_case columns of pos_shifts, and the
 * owner of a shift is its user_id.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ShiftDao_Impl(
  __db: RoomDatabase,
) : ShiftDao {
  /**
   * Every connection used here comes from this database. No method keeps a connection:
   * performSuspending, performInTransactionSuspending and createFlow each borrow one for a single
   * block and then return it. A statement prepared inside a block must therefore be closed inside
   * that same block, which is why every query closes its statement in a finally clause before the
   * block ends.
   */
  private val __db: RoomDatabase

  /**
   * Two methods share this adapter. openShift inserts one row and returns its new row id, and
   * insertOrUpdateShifts inserts a whole list inside one transaction. Any change to this adapter's
   * SQL or conflict handling changes both methods at once, so check both callers before you edit
   * it.
   */
  private val __insertAdapterOfPosShiftEntity: EntityInsertAdapter<PosShiftEntity>

  /**
   * Only insertShift uses this adapter. It is the way to insert a shift when a clash with an
   * existing row must throw instead of being absorbed. Callers choose the conflict rule by
   * choosing between insertShift and openShift.
   */
  private val __insertAdapterOfPosShiftEntity_1: EntityInsertAdapter<PosShiftEntity>

  /**
   * Only updateShift uses this adapter, and it receives the whole entity rather than chosen
   * columns. The single-column UPDATE methods further down change one field without reading the
   * row first. Use them when only a status, a sum or an id should change.
   */
  private val __updateAdapterOfPosShiftEntity: EntityDeleteOrUpdateAdapter<PosShiftEntity>

  /**
   * This runs once for each DAO instance. The adapters are built here rather than on every call,
   * and each later call passes in its own connection. Nothing tied to a connection is stored on
   * the instance between calls.
   */
  init {
    // The constructor parameter has the same name as the property, so the explicit this is what
    // separates the stored field from the argument. Without it the assignment would refer to the
    // parameter.
    this.__db = __db
    this.__insertAdapterOfPosShiftEntity = ShiftInsertReplaceAdapter()
    // This is an anonymous adapter. createQuery supplies the INSERT text, and bind is called with
    // each entity before the statement runs, filling its twenty placeholders. Because the SQL uses
    // OR ABORT, a constraint violation ends the statement with an exception instead of skipping or
    // replacing the row.
    this.__insertAdapterOfPosShiftEntity_1 = object : EntityInsertAdapter<PosShiftEntity>() {
      // A plain @Insert aborts on a key or token conflict, unlike the replacing adapter above.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `pos_shifts` (`id`,`server_session_id`,`local_shift_token`,`terminal_id`,`user_id`,`org_id`,`branch_id`,`terminal_signature`,`opening_balance`,`expected_cash`,`actual_closed_cash`,`status`,`opened_at`,`closed_at`,`sync_status`,`handover_status`,`handover_note`,`handover_confirmed_by`,`handover_confirmed_at`,`dispute_flag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // The placeholder numbers follow the INSERT column list one for one: 1 is id, 2
      // server_session_id, 3 local_shift_token, and so on up to 20 for dispute_flag. If you add,
      // remove or reorder a column, change the SQL and every index below together. Otherwise
      // values land in the wrong columns without any error while the types still happen to fit.
      protected override fun bind(statement: SQLiteStatement, entity: PosShiftEntity) {
        // The id is always bound, even for an unsaved entity. In the SQL, nullif(?, 0) turns a 0
        // into NULL, and for an integer primary key SQLite then generates the key itself. Any
        // other value is inserted as given, and if that id already exists the INSERT OR ABORT
        // fails and the call throws.
        statement.bindLong(1, entity.id.toLong())
        val _tmpServer_session_id: Int? = entity.server_session_id
        // A shift the server has not acknowledged has no server_session_id. NULL is bound instead
        // of 0 so that COALESCE-based updates keep treating the column as empty. It also stops a
        // lookup by server id 0 from matching the row through this column.
        if (_tmpServer_session_id == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpServer_session_id.toLong())
        }
        // The token is how the token-keyed methods find this row later: getShiftByToken, the token
        // overload of updateSyncStatus, updateServerSessionDetails, updateShiftSyncSuccess and
        // updateServerSessionIdByKey. Two rows holding the same token would both be changed by
        // each of those UPDATEs.
        statement.bindText(3, entity.local_shift_token)
        statement.bindText(4, entity.terminal_id)
        // The three ids are Kotlin Ints widened to Long for binding, which never loses precision.
        // When the reads below bring them back, they narrow them again with toInt.
        statement.bindLong(5, entity.user_id.toLong())
        statement.bindLong(6, entity.org_id.toLong())
        statement.bindLong(7, entity.branch_id.toLong())
        // A NULL here matters to adminForceCloseShiftsLocal. Its terminal_signature IS ? test
        // matches a NULL signature only when that method is also given null.
        val _tmpTerminal_signature: String? = entity.terminal_signature
        if (_tmpTerminal_signature == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpTerminal_signature)
        }
        // Money is bound as a REAL double. expected_cash is only the starting value here:
        // incrementShiftExpectedCash later adds each sale in place, so the stored total grows
        // after insert without the entity being rewritten.
        statement.bindDouble(9, entity.opening_balance)
        statement.bindDouble(10, entity.expected_cash)
        // actual_closed_cash stays NULL while the shift is open, and closeShift is what fills it.
        // Binding NULL rather than 0.0 lets readers tell "not yet counted" apart from "counted as
        // zero".
        val _tmpActual_closed_cash: Double? = entity.actual_closed_cash
        if (_tmpActual_closed_cash == null) {
          statement.bindNull(11)
        } else {
          statement.bindDouble(11, _tmpActual_closed_cash)
        }
        // status is stored exactly as given. The readers below compare it with specific strings
        // ('open', 'Open', 'active', 'closed') using SQLite's default case-sensitive comparison. A
        // value spelled any other way, such as 'OPEN', is found by none of the status filters in
        // this class.
        statement.bindText(12, entity.status)
        // opened_at is text. getAllOpenShiftsForUser and getActiveShiftForTerminal sort by it as
        // text, so the format callers use here decides whether that order is also chronological.
        statement.bindText(13, entity.opened_at)
        // closed_at is NULL for an open shift. closeShift and adminForceCloseShiftsLocal are the
        // methods here that set it.
        val _tmpClosed_at: String? = entity.closed_at
        if (_tmpClosed_at == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpClosed_at)
        }
        // sync_status and handover_status are free text. The sync queries and updates in this
        // class write and compare particular literals, each listed where it occurs, so the value
        // inserted here decides which of those queries sees the row.
        statement.bindText(15, entity.sync_status)
        statement.bindText(16, entity.handover_status)
        val _tmpHandover_note: String? = entity.handover_note
        if (_tmpHandover_note == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpHandover_note)
        }
        // handover_confirmed_by and handover_confirmed_at stay NULL until
        // updateShiftHandoverStatus records a confirmation. Binding NULL keeps "not confirmed"
        // apart from a confirmer whose id happens to be 0.
        val _tmpHandover_confirmed_by: Int? = entity.handover_confirmed_by
        if (_tmpHandover_confirmed_by == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmpHandover_confirmed_by.toLong())
        }
        val _tmpHandover_confirmed_at: Long? = entity.handover_confirmed_at
        if (_tmpHandover_confirmed_at == null) {
          statement.bindNull(19)
        } else {
          // This value is already a Long, so it is bound without conversion. It is stored in
          // whatever unit the caller used, because nothing here converts or checks it.
          statement.bindLong(19, _tmpHandover_confirmed_at)
        }
        // dispute_flag is an Int flag. getPendingHandoversFlow counts exactly 1 as disputed, so
        // any other non-zero value stored here does not bring an open shift into that list.
        statement.bindLong(20, entity.dispute_flag.toLong())
      }
    }
    // The update adapter is built the same way as the replacing insert adapter, once, and is then
    // reused for every updateShift call.
    this.__updateAdapterOfPosShiftEntity = ShiftUpdateAdapter()
  }

  /**
   * Emits every shift, highest id first, and emits again whenever Room records a write to
   * pos_shifts. Each emission is a newly built list, so a collector keeping an earlier list never
   * sees it change under it.
   */
  public override fun getAllShiftsFlow(): Flow<List<PosShiftEntity>> {
    val _sql: String = "SELECT * FROM pos_shifts ORDER BY id DESC"
    // The false argument means the query does not run inside a transaction. The table array is
    // what Room watches for changes, so a query that also reads another table must list that table
    // too, or writes there will not trigger a new emission.
    return createFlow(__db, false, arrayOf("pos_shifts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally clause closes the prepared statement even when a column lookup or a row read
      // throws. A failing query therefore does not leave a statement open on the borrowed
      // connection.
      try {
        // Column positions are looked up by name once, before the first step, so SELECT * works in
        // whatever order the table's columns happen to be. If a column is missing from the schema,
        // getColumnIndexOrThrow throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfServerSessionId: Int = getColumnIndexOrThrow(_stmt, "server_session_id")
        val _columnIndexOfLocalShiftToken: Int = getColumnIndexOrThrow(_stmt, "local_shift_token")
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminal_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfTerminalSignature: Int = getColumnIndexOrThrow(_stmt, "terminal_signature")
        val _columnIndexOfOpeningBalance: Int = getColumnIndexOrThrow(_stmt, "opening_balance")
        val _columnIndexOfExpectedCash: Int = getColumnIndexOrThrow(_stmt, "expected_cash")
        val _columnIndexOfActualClosedCash: Int = getColumnIndexOrThrow(_stmt, "actual_closed_cash")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "opened_at")
        val _columnIndexOfClosedAt: Int = getColumnIndexOrThrow(_stmt, "closed_at")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "sync_status")
        val _columnIndexOfHandoverStatus: Int = getColumnIndexOrThrow(_stmt, "handover_status")
        val _columnIndexOfHandoverNote: Int = getColumnIndexOrThrow(_stmt, "handover_note")
        val _columnIndexOfHandoverConfirmedBy: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_by")
        val _columnIndexOfHandoverConfirmedAt: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_at")
        val _columnIndexOfDisputeFlag: Int = getColumnIndexOrThrow(_stmt, "dispute_flag")
        // An empty table leaves this list empty. The flow then emits an empty list, never null.
        val _result: MutableList<PosShiftEntity> = mutableListOf()
        // Each call to step moves to the next row and returns false after the last one, which ends
        // the loop. One PosShiftEntity is built per row, in the order SQLite returns them.
        while (_stmt.step()) {
          val _item: PosShiftEntity
          val _tmpId: Int
          // SQLite stores integers as 64-bit values, and toInt keeps only the low 32 bits. For
          // example, an id of 2147483648 would come back as -2147483648. The same narrowing
          // applies to every Int column read below.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          // Nullable columns are checked with isNull first because SQLite reads a NULL integer as
          // 0. Without the check, a shift with no server session would appear to have
          // server_session_id 0, the same as a real id of 0.
          val _tmpServer_session_id: Int?
          if (_stmt.isNull(_columnIndexOfServerSessionId)) {
            _tmpServer_session_id = null
          } else {
            _tmpServer_session_id = _stmt.getLong(_columnIndexOfServerSessionId).toInt()
          }
          val _tmpLocal_shift_token: String
          // Non-null text columns are read without an isNull check, so they depend on the column
          // never holding NULL for any row in pos_shifts.
          _tmpLocal_shift_token = _stmt.getText(_columnIndexOfLocalShiftToken)
          val _tmpTerminal_id: String
          _tmpTerminal_id = _stmt.getText(_columnIndexOfTerminalId)
          val _tmpUser_id: Int
          _tmpUser_id = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranch_id: Int
          _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpTerminal_signature: String?
          if (_stmt.isNull(_columnIndexOfTerminalSignature)) {
            _tmpTerminal_signature = null
          } else {
            _tmpTerminal_signature = _stmt.getText(_columnIndexOfTerminalSignature)
          }
          val _tmpOpening_balance: Double
          // REAL columns go straight into Double. A NULL opening_balance would read as 0.0,
          // because no isNull check guards this column as one does for actual_closed_cash.
          _tmpOpening_balance = _stmt.getDouble(_columnIndexOfOpeningBalance)
          val _tmpExpected_cash: Double
          _tmpExpected_cash = _stmt.getDouble(_columnIndexOfExpectedCash)
          val _tmpActual_closed_cash: Double?
          if (_stmt.isNull(_columnIndexOfActualClosedCash)) {
            _tmpActual_closed_cash = null
          } else {
            _tmpActual_closed_cash = _stmt.getDouble(_columnIndexOfActualClosedCash)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpOpened_at: String
          _tmpOpened_at = _stmt.getText(_columnIndexOfOpenedAt)
          val _tmpClosed_at: String?
          if (_stmt.isNull(_columnIndexOfClosedAt)) {
            _tmpClosed_at = null
          } else {
            _tmpClosed_at = _stmt.getText(_columnIndexOfClosedAt)
          }
          val _tmpSync_status: String
          _tmpSync_status = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpHandover_status: String
          _tmpHandover_status = _stmt.getText(_columnIndexOfHandoverStatus)
          val _tmpHandover_note: String?
          if (_stmt.isNull(_columnIndexOfHandoverNote)) {
            _tmpHandover_note = null
          } else {
            _tmpHandover_note = _stmt.getText(_columnIndexOfHandoverNote)
          }
          val _tmpHandover_confirmed_by: Int?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedBy)) {
            _tmpHandover_confirmed_by = null
          } else {
            _tmpHandover_confirmed_by = _stmt.getLong(_columnIndexOfHandoverConfirmedBy).toInt()
          }
          val _tmpHandover_confirmed_at: Long?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedAt)) {
            _tmpHandover_confirmed_at = null
          } else {
            _tmpHandover_confirmed_at = _stmt.getLong(_columnIndexOfHandoverConfirmedAt)
          }
          val _tmpDispute_flag: Int
          _tmpDispute_flag = _stmt.getLong(_columnIndexOfDisputeFlag).toInt()
          // The arguments are positional, so their order must match PosShiftEntity's constructor
          // exactly. Neighbouring fields of the same type, such as opening_balance and
          // expected_cash, or status and opened_at, would swap without a compile error if the
          // order drifted.
          _item = PosShiftEntity(_tmpId,_tmpServer_session_id,_tmpLocal_shift_token,_tmpTerminal_id,_tmpUser_id,_tmpOrg_id,_tmpBranch_id,_tmpTerminal_signature,_tmpOpening_balance,_tmpExpected_cash,_tmpActual_closed_cash,_tmpStatus,_tmpOpened_at,_tmpClosed_at,_tmpSync_status,_tmpHandover_status,_tmpHandover_note,_tmpHandover_confirmed_by,_tmpHandover_confirmed_at,_tmpDispute_flag)
          _result.add(_item)
        }
        // The last expression of the lambda is its value, so the filled list is what createFlow
        // emits for this run.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every shift once, as a snapshot. There is no ORDER BY, so the order is whatever SQLite
   * produces, and callers that need a particular order must sort the list themselves.
   */
  public override suspend fun getAllShifts(): List<PosShiftEntity> {
    val _sql: String = "SELECT * FROM pos_shifts"
    // The true and false arguments ask for a read-only connection and no transaction. One SELECT
    // reads a consistent snapshot by itself, so no transaction is needed for the list to hang
    // together.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The name lookups repeat in every query because each prepared statement has its own
        // result layout. An index found for one statement is never reused for another.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfServerSessionId: Int = getColumnIndexOrThrow(_stmt, "server_session_id")
        val _columnIndexOfLocalShiftToken: Int = getColumnIndexOrThrow(_stmt, "local_shift_token")
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminal_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfTerminalSignature: Int = getColumnIndexOrThrow(_stmt, "terminal_signature")
        val _columnIndexOfOpeningBalance: Int = getColumnIndexOrThrow(_stmt, "opening_balance")
        val _columnIndexOfExpectedCash: Int = getColumnIndexOrThrow(_stmt, "expected_cash")
        val _columnIndexOfActualClosedCash: Int = getColumnIndexOrThrow(_stmt, "actual_closed_cash")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "opened_at")
        val _columnIndexOfClosedAt: Int = getColumnIndexOrThrow(_stmt, "closed_at")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "sync_status")
        val _columnIndexOfHandoverStatus: Int = getColumnIndexOrThrow(_stmt, "handover_status")
        val _columnIndexOfHandoverNote: Int = getColumnIndexOrThrow(_stmt, "handover_note")
        val _columnIndexOfHandoverConfirmedBy: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_by")
        val _columnIndexOfHandoverConfirmedAt: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_at")
        val _columnIndexOfDisputeFlag: Int = getColumnIndexOrThrow(_stmt, "dispute_flag")
        val _result: MutableList<PosShiftEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PosShiftEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpServer_session_id: Int?
          if (_stmt.isNull(_columnIndexOfServerSessionId)) {
            _tmpServer_session_id = null
          } else {
            _tmpServer_session_id = _stmt.getLong(_columnIndexOfServerSessionId).toInt()
          }
          val _tmpLocal_shift_token: String
          _tmpLocal_shift_token = _stmt.getText(_columnIndexOfLocalShiftToken)
          val _tmpTerminal_id: String
          _tmpTerminal_id = _stmt.getText(_columnIndexOfTerminalId)
          val _tmpUser_id: Int
          _tmpUser_id = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranch_id: Int
          _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpTerminal_signature: String?
          if (_stmt.isNull(_columnIndexOfTerminalSignature)) {
            _tmpTerminal_signature = null
          } else {
            _tmpTerminal_signature = _stmt.getText(_columnIndexOfTerminalSignature)
          }
          // expected_cash comes back as currently stored, including every amount
          // incrementShiftExpectedCash has added since the row was inserted or last rewritten by
          // updateShift.
          val _tmpOpening_balance: Double
          _tmpOpening_balance = _stmt.getDouble(_columnIndexOfOpeningBalance)
          val _tmpExpected_cash: Double
          _tmpExpected_cash = _stmt.getDouble(_columnIndexOfExpectedCash)
          val _tmpActual_closed_cash: Double?
          if (_stmt.isNull(_columnIndexOfActualClosedCash)) {
            _tmpActual_closed_cash = null
          } else {
            _tmpActual_closed_cash = _stmt.getDouble(_columnIndexOfActualClosedCash)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpOpened_at: String
          _tmpOpened_at = _stmt.getText(_columnIndexOfOpenedAt)
          val _tmpClosed_at: String?
          if (_stmt.isNull(_columnIndexOfClosedAt)) {
            _tmpClosed_at = null
          } else {
            _tmpClosed_at = _stmt.getText(_columnIndexOfClosedAt)
          }
          val _tmpSync_status: String
          _tmpSync_status = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpHandover_status: String
          _tmpHandover_status = _stmt.getText(_columnIndexOfHandoverStatus)
          val _tmpHandover_note: String?
          if (_stmt.isNull(_columnIndexOfHandoverNote)) {
            _tmpHandover_note = null
          } else {
            _tmpHandover_note = _stmt.getText(_columnIndexOfHandoverNote)
          }
          val _tmpHandover_confirmed_by: Int?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedBy)) {
            _tmpHandover_confirmed_by = null
          } else {
            _tmpHandover_confirmed_by = _stmt.getLong(_columnIndexOfHandoverConfirmedBy).toInt()
          }
          val _tmpHandover_confirmed_at: Long?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedAt)) {
            _tmpHandover_confirmed_at = null
          } else {
            _tmpHandover_confirmed_at = _stmt.getLong(_columnIndexOfHandoverConfirmedAt)
          }
          val _tmpDispute_flag: Int
          _tmpDispute_flag = _stmt.getLong(_columnIndexOfDisputeFlag).toInt()
          _item = PosShiftEntity(_tmpId,_tmpServer_session_id,_tmpLocal_shift_token,_tmpTerminal_id,_tmpUser_id,_tmpOrg_id,_tmpBranch_id,_tmpTerminal_signature,_tmpOpening_balance,_tmpExpected_cash,_tmpActual_closed_cash,_tmpStatus,_tmpOpened_at,_tmpClosed_at,_tmpSync_status,_tmpHandover_status,_tmpHandover_note,_tmpHandover_confirmed_by,_tmpHandover_confirmed_at,_tmpDispute_flag)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Streams the first shift of userId whose status is exactly 'open' or 'Open', or null when there
   * is none. 'active' is not matched here, although getActiveShiftForUser accepts it, so for a
   * user whose only shift is 'active' this flow emits null while the one-shot read returns the
   * shift.
   */
  public override fun getActiveShiftForUserLive(userId: Int): Flow<PosShiftEntity?> {
    // LIMIT 1 without ORDER BY means that when a user has several open rows, SQL does not define
    // which one is returned.
    val _sql: String = "SELECT * FROM pos_shifts WHERE user_id = ? AND status IN ('open', 'Open') LIMIT 1"
    // Room watches the whole pos_shifts table. Any write to it reruns this query, including writes
    // to other users' rows, and the flow re-emits even when the shift it returns has not changed.
    return createFlow(__db, false, arrayOf("pos_shifts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Arguments are bound by 1-based position. The single ? in the SQL takes userId, widened
        // to Long.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfServerSessionId: Int = getColumnIndexOrThrow(_stmt, "server_session_id")
        val _columnIndexOfLocalShiftToken: Int = getColumnIndexOrThrow(_stmt, "local_shift_token")
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminal_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfTerminalSignature: Int = getColumnIndexOrThrow(_stmt, "terminal_signature")
        val _columnIndexOfOpeningBalance: Int = getColumnIndexOrThrow(_stmt, "opening_balance")
        val _columnIndexOfExpectedCash: Int = getColumnIndexOrThrow(_stmt, "expected_cash")
        val _columnIndexOfActualClosedCash: Int = getColumnIndexOrThrow(_stmt, "actual_closed_cash")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "opened_at")
        val _columnIndexOfClosedAt: Int = getColumnIndexOrThrow(_stmt, "closed_at")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "sync_status")
        val _columnIndexOfHandoverStatus: Int = getColumnIndexOrThrow(_stmt, "handover_status")
        val _columnIndexOfHandoverNote: Int = getColumnIndexOrThrow(_stmt, "handover_note")
        val _columnIndexOfHandoverConfirmedBy: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_by")
        val _columnIndexOfHandoverConfirmedAt: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_at")
        val _columnIndexOfDisputeFlag: Int = getColumnIndexOrThrow(_stmt, "dispute_flag")
        // The result is declared without a value, so each branch below must assign it exactly
        // once, and the compiler enforces this.
        val _result: PosShiftEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpServer_session_id: Int?
          if (_stmt.isNull(_columnIndexOfServerSessionId)) {
            _tmpServer_session_id = null
          } else {
            _tmpServer_session_id = _stmt.getLong(_columnIndexOfServerSessionId).toInt()
          }
          val _tmpLocal_shift_token: String
          _tmpLocal_shift_token = _stmt.getText(_columnIndexOfLocalShiftToken)
          val _tmpTerminal_id: String
          _tmpTerminal_id = _stmt.getText(_columnIndexOfTerminalId)
          val _tmpUser_id: Int
          _tmpUser_id = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranch_id: Int
          _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpTerminal_signature: String?
          if (_stmt.isNull(_columnIndexOfTerminalSignature)) {
            _tmpTerminal_signature = null
          } else {
            _tmpTerminal_signature = _stmt.getText(_columnIndexOfTerminalSignature)
          }
          val _tmpOpening_balance: Double
          _tmpOpening_balance = _stmt.getDouble(_columnIndexOfOpeningBalance)
          val _tmpExpected_cash: Double
          _tmpExpected_cash = _stmt.getDouble(_columnIndexOfExpectedCash)
          val _tmpActual_closed_cash: Double?
          if (_stmt.isNull(_columnIndexOfActualClosedCash)) {
            _tmpActual_closed_cash = null
          } else {
            _tmpActual_closed_cash = _stmt.getDouble(_columnIndexOfActualClosedCash)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpOpened_at: String
          _tmpOpened_at = _stmt.getText(_columnIndexOfOpenedAt)
          val _tmpClosed_at: String?
          if (_stmt.isNull(_columnIndexOfClosedAt)) {
            _tmpClosed_at = null
          } else {
            _tmpClosed_at = _stmt.getText(_columnIndexOfClosedAt)
          }
          val _tmpSync_status: String
          _tmpSync_status = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpHandover_status: String
          _tmpHandover_status = _stmt.getText(_columnIndexOfHandoverStatus)
          val _tmpHandover_note: String?
          if (_stmt.isNull(_columnIndexOfHandoverNote)) {
            _tmpHandover_note = null
          } else {
            _tmpHandover_note = _stmt.getText(_columnIndexOfHandoverNote)
          }
          val _tmpHandover_confirmed_by: Int?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedBy)) {
            _tmpHandover_confirmed_by = null
          } else {
            _tmpHandover_confirmed_by = _stmt.getLong(_columnIndexOfHandoverConfirmedBy).toInt()
          }
          val _tmpHandover_confirmed_at: Long?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedAt)) {
            _tmpHandover_confirmed_at = null
          } else {
            _tmpHandover_confirmed_at = _stmt.getLong(_columnIndexOfHandoverConfirmedAt)
          }
          val _tmpDispute_flag: Int
          _tmpDispute_flag = _stmt.getLong(_columnIndexOfDisputeFlag).toInt()
          // The entity is built from the one row reached by step. Any further rows are never read,
          // consistent with the LIMIT 1.
          _result = PosShiftEntity(_tmpId,_tmpServer_session_id,_tmpLocal_shift_token,_tmpTerminal_id,_tmpUser_id,_tmpOrg_id,_tmpBranch_id,_tmpTerminal_signature,_tmpOpening_balance,_tmpExpected_cash,_tmpActual_closed_cash,_tmpStatus,_tmpOpened_at,_tmpClosed_at,_tmpSync_status,_tmpHandover_status,_tmpHandover_note,_tmpHandover_confirmed_by,_tmpHandover_confirmed_at,_tmpDispute_flag)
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
   * receipts carry the local shift id, so a receipt belongs to the open shift when its localShiftId
   * is that shift's id. With no open shift the subquery yields NULL and the count is 0.
   */
  public override fun getReceiptCountForActiveShiftLive(terminalId: String, branchId: Int, orgId: Int, userId: Int): Flow<Int> {
    // A receipt is counted only when its terminalId, branchId, orgId and userId all equal the
    // arguments and its localShiftId equals the id the subquery returns. Example: for userId 9
    // with open shift 42, receipts with localShiftId 42 and the matching terminal, branch, org and
    // user 9 are counted. Once shift 42's status leaves 'open' and 'Open', the subquery no longer
    // returns 42 and those receipts drop out of the count.
    val _sql: String = """
    |    SELECT COUNT(*) FROM receipts 
    |    WHERE terminalId = ? AND branchId = ? 
    |    AND orgId = ? AND userId = ?
    |    AND localShiftId = (
    |        SELECT id FROM pos_shifts 
    |        WHERE user_id = ? AND status IN ('open', 'Open') 
    |        LIMIT 1
    |    )
    """.trimMargin()
    // Both tables are watched. A new receipt and a shift opening or closing can each change the
    // count, so a write to either one reruns the query.
    return createFlow(__db, false, arrayOf("receipts", "pos_shifts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, terminalId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, branchId.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, orgId.toLong())
        _argIndex = 4
        // userId is bound twice, once for receipts.userId and once for the subquery's user_id.
        // Each ? needs its own binding even when the value is the same.
        _stmt.bindLong(_argIndex, userId.toLong())
        _argIndex = 5
        _stmt.bindLong(_argIndex, userId.toLong())
        val _result: Int
        // COUNT(*) always returns exactly one row, even when nothing matches, so the else branch
        // that yields 0 is only a fallback.
        if (_stmt.step()) {
          val _tmp: Int
          // Column 0 is the only column in the result, the count, and it is narrowed to Int.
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
   * Inserts one shift through the shared adapter on a writable connection inside a transaction. It
   * returns the row id that insertAndReturnId reports for the inserted row, which the caller can
   * keep as the shift's local id.
   */
  public override suspend fun openShift(shift: PosShiftEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfPosShiftEntity.insertAndReturnId(_connection, shift)
    _result
  }

  /**
   * Inserts one shift using INSERT OR ABORT. A constraint violation throws out of this call, the
   * surrounding transaction rolls back, and nothing is written.
   */
  public override suspend fun insertShift(shift: PosShiftEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPosShiftEntity_1.insert(_connection, shift)
  }

  /**
   * Hands the whole entity to the update adapter inside a writable transaction. Nothing is
   * returned, so the caller cannot tell whether any row matched.
   */
  public override suspend fun updateShift(shift: PosShiftEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfPosShiftEntity.handle(_connection, shift)
  }

  /**
   * Returns shifts whose sync_status is exactly 'UNSYNCED' or 'PENDING'. closeShift,
   * updateShiftHandoverStatus and adminForceCloseShiftsLocal write 'UNSYNCED', which puts a row in
   * this list. markShiftAsSynced ('SYNCED'), updateShiftSyncSuccess ('synced') and
   * updateServerSessionIdByKey ('healthy') write values that take it out.
   */
  public override suspend fun getUnsyncedShifts(): List<PosShiftEntity> {
    // The comparison is case-sensitive. A row given 'unsynced' or 'pending' through
    // updateSyncStatus is not returned here.
    val _sql: String = "SELECT * FROM pos_shifts WHERE sync_status = 'UNSYNCED' OR sync_status = 'PENDING'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfServerSessionId: Int = getColumnIndexOrThrow(_stmt, "server_session_id")
        val _columnIndexOfLocalShiftToken: Int = getColumnIndexOrThrow(_stmt, "local_shift_token")
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminal_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfTerminalSignature: Int = getColumnIndexOrThrow(_stmt, "terminal_signature")
        val _columnIndexOfOpeningBalance: Int = getColumnIndexOrThrow(_stmt, "opening_balance")
        val _columnIndexOfExpectedCash: Int = getColumnIndexOrThrow(_stmt, "expected_cash")
        val _columnIndexOfActualClosedCash: Int = getColumnIndexOrThrow(_stmt, "actual_closed_cash")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "opened_at")
        val _columnIndexOfClosedAt: Int = getColumnIndexOrThrow(_stmt, "closed_at")
        // sync_status is read back exactly as stored, so callers can tell the 'UNSYNCED' rows from
        // the 'PENDING' ones in the returned list.
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "sync_status")
        val _columnIndexOfHandoverStatus: Int = getColumnIndexOrThrow(_stmt, "handover_status")
        val _columnIndexOfHandoverNote: Int = getColumnIndexOrThrow(_stmt, "handover_note")
        val _columnIndexOfHandoverConfirmedBy: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_by")
        val _columnIndexOfHandoverConfirmedAt: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_at")
        val _columnIndexOfDisputeFlag: Int = getColumnIndexOrThrow(_stmt, "dispute_flag")
        val _result: MutableList<PosShiftEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PosShiftEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpServer_session_id: Int?
          if (_stmt.isNull(_columnIndexOfServerSessionId)) {
            _tmpServer_session_id = null
          } else {
            _tmpServer_session_id = _stmt.getLong(_columnIndexOfServerSessionId).toInt()
          }
          val _tmpLocal_shift_token: String
          _tmpLocal_shift_token = _stmt.getText(_columnIndexOfLocalShiftToken)
          val _tmpTerminal_id: String
          _tmpTerminal_id = _stmt.getText(_columnIndexOfTerminalId)
          val _tmpUser_id: Int
          _tmpUser_id = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranch_id: Int
          _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpTerminal_signature: String?
          if (_stmt.isNull(_columnIndexOfTerminalSignature)) {
            _tmpTerminal_signature = null
          } else {
            _tmpTerminal_signature = _stmt.getText(_columnIndexOfTerminalSignature)
          }
          val _tmpOpening_balance: Double
          _tmpOpening_balance = _stmt.getDouble(_columnIndexOfOpeningBalance)
          val _tmpExpected_cash: Double
          _tmpExpected_cash = _stmt.getDouble(_columnIndexOfExpectedCash)
          val _tmpActual_closed_cash: Double?
          if (_stmt.isNull(_columnIndexOfActualClosedCash)) {
            _tmpActual_closed_cash = null
          } else {
            _tmpActual_closed_cash = _stmt.getDouble(_columnIndexOfActualClosedCash)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpOpened_at: String
          _tmpOpened_at = _stmt.getText(_columnIndexOfOpenedAt)
          val _tmpClosed_at: String?
          if (_stmt.isNull(_columnIndexOfClosedAt)) {
            _tmpClosed_at = null
          } else {
            _tmpClosed_at = _stmt.getText(_columnIndexOfClosedAt)
          }
          val _tmpSync_status: String
          _tmpSync_status = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpHandover_status: String
          _tmpHandover_status = _stmt.getText(_columnIndexOfHandoverStatus)
          val _tmpHandover_note: String?
          if (_stmt.isNull(_columnIndexOfHandoverNote)) {
            _tmpHandover_note = null
          } else {
            _tmpHandover_note = _stmt.getText(_columnIndexOfHandoverNote)
          }
          val _tmpHandover_confirmed_by: Int?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedBy)) {
            _tmpHandover_confirmed_by = null
          } else {
            _tmpHandover_confirmed_by = _stmt.getLong(_columnIndexOfHandoverConfirmedBy).toInt()
          }
          val _tmpHandover_confirmed_at: Long?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedAt)) {
            _tmpHandover_confirmed_at = null
          } else {
            _tmpHandover_confirmed_at = _stmt.getLong(_columnIndexOfHandoverConfirmedAt)
          }
          val _tmpDispute_flag: Int
          _tmpDispute_flag = _stmt.getLong(_columnIndexOfDisputeFlag).toInt()
          _item = PosShiftEntity(_tmpId,_tmpServer_session_id,_tmpLocal_shift_token,_tmpTerminal_id,_tmpUser_id,_tmpOrg_id,_tmpBranch_id,_tmpTerminal_signature,_tmpOpening_balance,_tmpExpected_cash,_tmpActual_closed_cash,_tmpStatus,_tmpOpened_at,_tmpClosed_at,_tmpSync_status,_tmpHandover_status,_tmpHandover_note,_tmpHandover_confirmed_by,_tmpHandover_confirmed_at,_tmpDispute_flag)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up a shift by its local token and returns null when none matches. If the token is
   * duplicated, LIMIT 1 returns one of the rows, and which one is not defined.
   */
  public override suspend fun getShiftByToken(token: String): PosShiftEntity? {
    val _sql: String = "SELECT * FROM pos_shifts WHERE local_shift_token = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The token is compared as exact text, so it must match byte for byte, including case and
        // any surrounding whitespace.
        _stmt.bindText(_argIndex, token)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfServerSessionId: Int = getColumnIndexOrThrow(_stmt, "server_session_id")
        val _columnIndexOfLocalShiftToken: Int = getColumnIndexOrThrow(_stmt, "local_shift_token")
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminal_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfTerminalSignature: Int = getColumnIndexOrThrow(_stmt, "terminal_signature")
        val _columnIndexOfOpeningBalance: Int = getColumnIndexOrThrow(_stmt, "opening_balance")
        val _columnIndexOfExpectedCash: Int = getColumnIndexOrThrow(_stmt, "expected_cash")
        val _columnIndexOfActualClosedCash: Int = getColumnIndexOrThrow(_stmt, "actual_closed_cash")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "opened_at")
        val _columnIndexOfClosedAt: Int = getColumnIndexOrThrow(_stmt, "closed_at")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "sync_status")
        val _columnIndexOfHandoverStatus: Int = getColumnIndexOrThrow(_stmt, "handover_status")
        val _columnIndexOfHandoverNote: Int = getColumnIndexOrThrow(_stmt, "handover_note")
        val _columnIndexOfHandoverConfirmedBy: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_by")
        val _columnIndexOfHandoverConfirmedAt: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_at")
        val _columnIndexOfDisputeFlag: Int = getColumnIndexOrThrow(_stmt, "dispute_flag")
        val _result: PosShiftEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpServer_session_id: Int?
          if (_stmt.isNull(_columnIndexOfServerSessionId)) {
            _tmpServer_session_id = null
          } else {
            _tmpServer_session_id = _stmt.getLong(_columnIndexOfServerSessionId).toInt()
          }
          val _tmpLocal_shift_token: String
          _tmpLocal_shift_token = _stmt.getText(_columnIndexOfLocalShiftToken)
          val _tmpTerminal_id: String
          _tmpTerminal_id = _stmt.getText(_columnIndexOfTerminalId)
          val _tmpUser_id: Int
          _tmpUser_id = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranch_id: Int
          _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpTerminal_signature: String?
          if (_stmt.isNull(_columnIndexOfTerminalSignature)) {
            _tmpTerminal_signature = null
          } else {
            _tmpTerminal_signature = _stmt.getText(_columnIndexOfTerminalSignature)
          }
          val _tmpOpening_balance: Double
          _tmpOpening_balance = _stmt.getDouble(_columnIndexOfOpeningBalance)
          val _tmpExpected_cash: Double
          _tmpExpected_cash = _stmt.getDouble(_columnIndexOfExpectedCash)
          val _tmpActual_closed_cash: Double?
          if (_stmt.isNull(_columnIndexOfActualClosedCash)) {
            _tmpActual_closed_cash = null
          } else {
            _tmpActual_closed_cash = _stmt.getDouble(_columnIndexOfActualClosedCash)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpOpened_at: String
          _tmpOpened_at = _stmt.getText(_columnIndexOfOpenedAt)
          val _tmpClosed_at: String?
          if (_stmt.isNull(_columnIndexOfClosedAt)) {
            _tmpClosed_at = null
          } else {
            _tmpClosed_at = _stmt.getText(_columnIndexOfClosedAt)
          }
          val _tmpSync_status: String
          _tmpSync_status = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpHandover_status: String
          _tmpHandover_status = _stmt.getText(_columnIndexOfHandoverStatus)
          val _tmpHandover_note: String?
          if (_stmt.isNull(_columnIndexOfHandoverNote)) {
            _tmpHandover_note = null
          } else {
            _tmpHandover_note = _stmt.getText(_columnIndexOfHandoverNote)
          }
          val _tmpHandover_confirmed_by: Int?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedBy)) {
            _tmpHandover_confirmed_by = null
          } else {
            _tmpHandover_confirmed_by = _stmt.getLong(_columnIndexOfHandoverConfirmedBy).toInt()
          }
          val _tmpHandover_confirmed_at: Long?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedAt)) {
            _tmpHandover_confirmed_at = null
          } else {
            _tmpHandover_confirmed_at = _stmt.getLong(_columnIndexOfHandoverConfirmedAt)
          }
          val _tmpDispute_flag: Int
          _tmpDispute_flag = _stmt.getLong(_columnIndexOfDisputeFlag).toInt()
          _result = PosShiftEntity(_tmpId,_tmpServer_session_id,_tmpLocal_shift_token,_tmpTerminal_id,_tmpUser_id,_tmpOrg_id,_tmpBranch_id,_tmpTerminal_signature,_tmpOpening_balance,_tmpExpected_cash,_tmpActual_closed_cash,_tmpStatus,_tmpOpened_at,_tmpClosed_at,_tmpSync_status,_tmpHandover_status,_tmpHandover_note,_tmpHandover_confirmed_by,_tmpHandover_confirmed_at,_tmpDispute_flag)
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
   * Records a successful sync by local id: stores the server's id and sets sync_status to
   * 'SYNCED', which takes the row out of getUnsyncedShifts. An id that matches no row changes
   * nothing and raises no error.
   */
  public override suspend fun markShiftAsSynced(localId: Int, serverId: Int): Unit {
    val _sql: String = "UPDATE pos_shifts SET sync_status = 'SYNCED', server_session_id = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // serverId is bound first because the SET placeholder comes before the WHERE placeholder
        // in the SQL. Swapping the two bindings would write the local id into server_session_id.
        _stmt.bindLong(_argIndex, serverId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, localId.toLong())
        // step runs the UPDATE. An UPDATE returns no rows, so the Boolean result is not used, and
        // the block's value is Unit.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The session key the server maps back is the shift token sent with the receipts, so it matches
   * local_shift_token.
   */
  public override suspend fun updateServerSessionIdByKey(sessionKey: String, serverSessionId: Int): Unit {
    // Matches by local_shift_token and writes 'healthy'. None of the selects here filter on that
    // status, so the row leaves getUnsyncedShifts without joining getOfflineHandoverAuditsToPush.
    // The server id parameter is non-null, so unlike updateServerSessionDetails an id is always
    // written.
    val _sql: String = "UPDATE pos_shifts SET server_session_id = ?, sync_status = 'healthy' WHERE local_shift_token = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, serverSessionId.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, sessionKey)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets sync_status to any string for every row carrying this token. The value is written exactly
   * as given, so its spelling decides which sync queries see the row afterwards.
   */
  public override suspend fun updateSyncStatus(token: String, status: String): Unit {
    val _sql: String = "UPDATE pos_shifts SET sync_status = ? WHERE local_shift_token = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, status)
        _argIndex = 2
        _stmt.bindText(_argIndex, token)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The same update, keyed by local id instead of token. Kotlin picks between the two overloads
   * from the first argument's type, Int or String.
   */
  public override suspend fun updateSyncStatus(localId: Int, status: String): Unit {
    val _sql: String = "UPDATE pos_shifts SET sync_status = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, status)
        _argIndex = 2
        _stmt.bindLong(_argIndex, localId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writes the sync status, and writes the server session id only when serverId is non-null.
   * Example: serverId 15 with status 'synced' sets both columns. serverId null keeps whatever
   * server_session_id was stored, NULL included, and still writes the status.
   */
  public override suspend fun updateServerSessionDetails(token: String, serverId: Int?, status: String): Unit {
    val _sql: String = "UPDATE pos_shifts SET server_session_id = COALESCE(?, server_session_id), sync_status = ? WHERE local_shift_token = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binding NULL makes COALESCE fall back to the current column value, which is how a
        // missing server id leaves the old one in place.
        if (serverId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, serverId.toLong())
        }
        _argIndex = 2
        _stmt.bindText(_argIndex, status)
        _argIndex = 3
        _stmt.bindText(_argIndex, token)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs the same UPDATE as the id overload of updateSyncStatus, setting sync_status by local id
   * to the given string.
   */
  public override suspend fun updateShiftSyncStatus(localId: Int, syncStatus: String): Unit {
    val _sql: String = "UPDATE pos_shifts SET sync_status = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, syncStatus)
        _argIndex = 2
        _stmt.bindLong(_argIndex, localId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Marks success by token with the lowercase literal 'synced', while markShiftAsSynced writes
   * 'SYNCED'. Because comparisons are case-sensitive, a filter written for one spelling does not
   * match rows set by the other method.
   */
  public override suspend fun updateShiftSyncSuccess(shiftToken: String, serverSessionId: Int?): Unit {
    val _sql: String = "UPDATE pos_shifts SET sync_status = 'synced', server_session_id = COALESCE(?, server_session_id) WHERE local_shift_token = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // A null serverSessionId keeps the stored value through COALESCE, as in
        // updateServerSessionDetails.
        if (serverSessionId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, serverSessionId.toLong())
        }
        _argIndex = 2
        _stmt.bindText(_argIndex, shiftToken)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * pos_shifts keeps no stock-sync flag, so only the sync status is reset.
   */
  public override suspend fun closeShift(localShiftId: Int, closedCash: Double, closedAt: String, handoverStatus: String, disputeFlag: Int): Unit {
    // Closes a shift by local id whatever its current status, because the WHERE clause checks only
    // id. A second call on an already closed shift overwrites actual_closed_cash, closed_at,
    // handover_status and dispute_flag with the new values. Setting 'UNSYNCED' queues the row for
    // getUnsyncedShifts, and status 'closed' makes it appear in getPendingHandoversFlow.
    val _sql: String = """
    |        UPDATE pos_shifts 
    |        SET status = 'closed', 
    |            actual_closed_cash = ?, 
    |            closed_at = ?, 
    |            sync_status = 'UNSYNCED', 
    |            handover_status = ?,
    |            dispute_flag = ?
    |        WHERE id = ?
    """.trimMargin()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The bindings follow the placeholders from top to bottom: cash, closing time, handover
        // status, dispute flag, and finally the id in the WHERE clause.
        _stmt.bindDouble(_argIndex, closedCash)
        _argIndex = 2
        // closedAt is stored as the given text. getPendingHandoversFlow and
        // getOfflineHandoverAuditsToPush sort on it as text.
        _stmt.bindText(_argIndex, closedAt)
        _argIndex = 3
        _stmt.bindText(_argIndex, handoverStatus)
        _argIndex = 4
        _stmt.bindLong(_argIndex, disputeFlag.toLong())
        _argIndex = 5
        // An id that matches no row makes the whole call a silent no-op.
        _stmt.bindLong(_argIndex, localShiftId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Adds saleAmount to expected_cash on every shift for this branch and user whose status is
   * exactly 'open'. Example: expected_cash 100.0 plus saleAmount 25.5 gives 125.5. With two such
   * open rows, both grow by 25.5. With none, or with the status written as 'Open' or 'active',
   * nothing changes.
   */
  public override suspend fun incrementShiftExpectedCash(branchId: Int, userId: Int, saleAmount: Double): Unit {
    // The sum is computed inside the UPDATE, so the caller never reads the old total. Amounts are
    // doubles and the sums carry binary rounding: adding 0.2 to 0.1 stores 0.30000000000000004.
    val _sql: String = "UPDATE pos_shifts SET expected_cash = expected_cash + ? WHERE branch_id = ? AND user_id = ? AND status = 'open'"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // saleAmount is added as given, so a negative value lowers the expected total.
        _stmt.bindDouble(_argIndex, saleAmount)
        _argIndex = 2
        _stmt.bindLong(_argIndex, branchId.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, userId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists one shift's receipts as a snapshot, oldest createdAt first. An unknown shift id gives an
   * empty list.
   */
  public override suspend fun getReceiptsForShift(shiftId: Int): List<ReceiptEntity> {
    // createdAt is read as a Long, so the ascending order is numeric. Receipts with equal
    // createdAt come back in no defined order relative to each other.
    val _sql: String = "SELECT * FROM receipts WHERE localShiftId = ? ORDER BY createdAt ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, shiftId.toLong())
        // Receipt column names mix camelCase and snake_case (offline_ref, internal_note,
        // is_refunded, used_sync_key, refund_sync_status, note_sync_status). Each lookup must use
        // the exact stored name, or getColumnIndexOrThrow throws and no receipts are returned.
        val _columnIndexOfReceiptId: Int = getColumnIndexOrThrow(_stmt, "receiptId")
        val _columnIndexOfReceiptNumber: Int = getColumnIndexOrThrow(_stmt, "receiptNumber")
        val _columnIndexOfOfflineRef: Int = getColumnIndexOrThrow(_stmt, "offline_ref")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "orgId")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branchId")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminalId")
        val _columnIndexOfLocalShiftId: Int = getColumnIndexOrThrow(_stmt, "localShiftId")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfCashTendered: Int = getColumnIndexOrThrow(_stmt, "cashTendered")
        val _columnIndexOfChangeDue: Int = getColumnIndexOrThrow(_stmt, "changeDue")
        val _columnIndexOfPaymentMethod: Int = getColumnIndexOrThrow(_stmt, "paymentMethod")
        val _columnIndexOfPrevHash: Int = getColumnIndexOrThrow(_stmt, "prevHash")
        val _columnIndexOfTxHash: Int = getColumnIndexOrThrow(_stmt, "txHash")
        val _columnIndexOfInternalNote: Int = getColumnIndexOrThrow(_stmt, "internal_note")
        val _columnIndexOfTerminalSig: Int = getColumnIndexOrThrow(_stmt, "terminalSig")
        val _columnIndexOfConfirmationToken: Int = getColumnIndexOrThrow(_stmt, "confirmationToken")
        val _columnIndexOfTotalVat: Int = getColumnIndexOrThrow(_stmt, "totalVat")
        val _columnIndexOfMraSig: Int = getColumnIndexOrThrow(_stmt, "mraSig")
        val _columnIndexOfIsRefunded: Int = getColumnIndexOrThrow(_stmt, "is_refunded")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfEncryptedData: Int = getColumnIndexOrThrow(_stmt, "encryptedData")
        val _columnIndexOfIv: Int = getColumnIndexOrThrow(_stmt, "iv")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
        val _columnIndexOfUsedSyncKey: Int = getColumnIndexOrThrow(_stmt, "used_sync_key")
        val _columnIndexOfRefundSyncStatus: Int = getColumnIndexOrThrow(_stmt, "refund_sync_status")
        val _columnIndexOfNoteSyncStatus: Int = getColumnIndexOrThrow(_stmt, "note_sync_status")
        val _result: MutableList<ReceiptEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ReceiptEntity
          val _tmpReceiptId: Long
          _tmpReceiptId = _stmt.getLong(_columnIndexOfReceiptId)
          val _tmpReceiptNumber: String
          _tmpReceiptNumber = _stmt.getText(_columnIndexOfReceiptNumber)
          val _tmpOfflineRef: String?
          if (_stmt.isNull(_columnIndexOfOfflineRef)) {
            _tmpOfflineRef = null
          } else {
            _tmpOfflineRef = _stmt.getText(_columnIndexOfOfflineRef)
          }
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranchId: Int
          _tmpBranchId = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpUserId: Int
          _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpTerminalId: Int
          // In receipts, terminalId is read as an Int, while pos_shifts.terminal_id is read as
          // text. Comparing the two in Kotlin needs an explicit conversion.
          _tmpTerminalId = _stmt.getLong(_columnIndexOfTerminalId).toInt()
          val _tmpLocalShiftId: Int
          _tmpLocalShiftId = _stmt.getLong(_columnIndexOfLocalShiftId).toInt()
          val _tmpSessionId: Int
          // sessionId is read as a plain Int with no isNull check, so a NULL would come back as 0.
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId).toInt()
          val _tmpAmount: String
          // amount, cashTendered and changeDue are stored and returned as text, not numbers. Any
          // arithmetic on them needs parsing first, and their sort order as text is not numeric.
          _tmpAmount = _stmt.getText(_columnIndexOfAmount)
          val _tmpCashTendered: String
          _tmpCashTendered = _stmt.getText(_columnIndexOfCashTendered)
          val _tmpChangeDue: String
          _tmpChangeDue = _stmt.getText(_columnIndexOfChangeDue)
          val _tmpPaymentMethod: String
          _tmpPaymentMethod = _stmt.getText(_columnIndexOfPaymentMethod)
          val _tmpPrevHash: String?
          if (_stmt.isNull(_columnIndexOfPrevHash)) {
            _tmpPrevHash = null
          } else {
            _tmpPrevHash = _stmt.getText(_columnIndexOfPrevHash)
          }
          val _tmpTxHash: String?
          if (_stmt.isNull(_columnIndexOfTxHash)) {
            _tmpTxHash = null
          } else {
            _tmpTxHash = _stmt.getText(_columnIndexOfTxHash)
          }
          val _tmpInternalNote: String?
          if (_stmt.isNull(_columnIndexOfInternalNote)) {
            _tmpInternalNote = null
          } else {
            _tmpInternalNote = _stmt.getText(_columnIndexOfInternalNote)
          }
          val _tmpTerminalSig: String?
          if (_stmt.isNull(_columnIndexOfTerminalSig)) {
            _tmpTerminalSig = null
          } else {
            _tmpTerminalSig = _stmt.getText(_columnIndexOfTerminalSig)
          }
          val _tmpConfirmationToken: String?
          if (_stmt.isNull(_columnIndexOfConfirmationToken)) {
            _tmpConfirmationToken = null
          } else {
            _tmpConfirmationToken = _stmt.getText(_columnIndexOfConfirmationToken)
          }
          // totalVat, unlike amount, is a REAL read into Double.
          val _tmpTotalVat: Double
          _tmpTotalVat = _stmt.getDouble(_columnIndexOfTotalVat)
          val _tmpMraSig: String?
          if (_stmt.isNull(_columnIndexOfMraSig)) {
            _tmpMraSig = null
          } else {
            _tmpMraSig = _stmt.getText(_columnIndexOfMraSig)
          }
          val _tmpIs_refunded: Int
          // is_refunded, isSynced, refund_sync_status and note_sync_status are integer flags
          // narrowed to Int. None of them is checked for NULL, so a NULL would read as 0.
          _tmpIs_refunded = _stmt.getLong(_columnIndexOfIsRefunded).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpEncryptedData: String?
          if (_stmt.isNull(_columnIndexOfEncryptedData)) {
            _tmpEncryptedData = null
          } else {
            _tmpEncryptedData = _stmt.getText(_columnIndexOfEncryptedData)
          }
          val _tmpIv: String?
          if (_stmt.isNull(_columnIndexOfIv)) {
            _tmpIv = null
          } else {
            _tmpIv = _stmt.getText(_columnIndexOfIv)
          }
          val _tmpIsSynced: Int
          _tmpIsSynced = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          val _tmpUsedSyncKey: String?
          if (_stmt.isNull(_columnIndexOfUsedSyncKey)) {
            _tmpUsedSyncKey = null
          } else {
            _tmpUsedSyncKey = _stmt.getText(_columnIndexOfUsedSyncKey)
          }
          val _tmpRefundSyncStatus: Int
          _tmpRefundSyncStatus = _stmt.getLong(_columnIndexOfRefundSyncStatus).toInt()
          val _tmpNote_sync_status: Int
          _tmpNote_sync_status = _stmt.getLong(_columnIndexOfNoteSyncStatus).toInt()
          // ReceiptEntity takes twenty-eight positional arguments. Their order must match its
          // constructor exactly, since several neighbouring ones share a type and would swap
          // without a compile error.
          _item = ReceiptEntity(_tmpReceiptId,_tmpReceiptNumber,_tmpOfflineRef,_tmpOrgId,_tmpBranchId,_tmpUserId,_tmpTerminalId,_tmpLocalShiftId,_tmpSessionId,_tmpAmount,_tmpCashTendered,_tmpChangeDue,_tmpPaymentMethod,_tmpPrevHash,_tmpTxHash,_tmpInternalNote,_tmpTerminalSig,_tmpConfirmationToken,_tmpTotalVat,_tmpMraSig,_tmpIs_refunded,_tmpCreatedAt,_tmpEncryptedData,_tmpIv,_tmpIsSynced,_tmpUsedSyncKey,_tmpRefundSyncStatus,_tmpNote_sync_status)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The local id is the id column, so the lookup needs it only once.
   */
  public override suspend fun getShiftByIdImmediate(shiftId: Int): PosShiftEntity? {
    // Returns null when no row has the given id. Unlike the flows, it answers once with the row as
    // it is now and does not follow later changes.
    val _sql: String = "SELECT * FROM pos_shifts WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, shiftId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfServerSessionId: Int = getColumnIndexOrThrow(_stmt, "server_session_id")
        val _columnIndexOfLocalShiftToken: Int = getColumnIndexOrThrow(_stmt, "local_shift_token")
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminal_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfTerminalSignature: Int = getColumnIndexOrThrow(_stmt, "terminal_signature")
        val _columnIndexOfOpeningBalance: Int = getColumnIndexOrThrow(_stmt, "opening_balance")
        val _columnIndexOfExpectedCash: Int = getColumnIndexOrThrow(_stmt, "expected_cash")
        val _columnIndexOfActualClosedCash: Int = getColumnIndexOrThrow(_stmt, "actual_closed_cash")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "opened_at")
        val _columnIndexOfClosedAt: Int = getColumnIndexOrThrow(_stmt, "closed_at")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "sync_status")
        val _columnIndexOfHandoverStatus: Int = getColumnIndexOrThrow(_stmt, "handover_status")
        val _columnIndexOfHandoverNote: Int = getColumnIndexOrThrow(_stmt, "handover_note")
        val _columnIndexOfHandoverConfirmedBy: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_by")
        val _columnIndexOfHandoverConfirmedAt: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_at")
        val _columnIndexOfDisputeFlag: Int = getColumnIndexOrThrow(_stmt, "dispute_flag")
        val _result: PosShiftEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpServer_session_id: Int?
          if (_stmt.isNull(_columnIndexOfServerSessionId)) {
            _tmpServer_session_id = null
          } else {
            _tmpServer_session_id = _stmt.getLong(_columnIndexOfServerSessionId).toInt()
          }
          val _tmpLocal_shift_token: String
          _tmpLocal_shift_token = _stmt.getText(_columnIndexOfLocalShiftToken)
          val _tmpTerminal_id: String
          _tmpTerminal_id = _stmt.getText(_columnIndexOfTerminalId)
          val _tmpUser_id: Int
          _tmpUser_id = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranch_id: Int
          _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpTerminal_signature: String?
          if (_stmt.isNull(_columnIndexOfTerminalSignature)) {
            _tmpTerminal_signature = null
          } else {
            _tmpTerminal_signature = _stmt.getText(_columnIndexOfTerminalSignature)
          }
          val _tmpOpening_balance: Double
          _tmpOpening_balance = _stmt.getDouble(_columnIndexOfOpeningBalance)
          val _tmpExpected_cash: Double
          _tmpExpected_cash = _stmt.getDouble(_columnIndexOfExpectedCash)
          val _tmpActual_closed_cash: Double?
          if (_stmt.isNull(_columnIndexOfActualClosedCash)) {
            _tmpActual_closed_cash = null
          } else {
            _tmpActual_closed_cash = _stmt.getDouble(_columnIndexOfActualClosedCash)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpOpened_at: String
          _tmpOpened_at = _stmt.getText(_columnIndexOfOpenedAt)
          val _tmpClosed_at: String?
          if (_stmt.isNull(_columnIndexOfClosedAt)) {
            _tmpClosed_at = null
          } else {
            _tmpClosed_at = _stmt.getText(_columnIndexOfClosedAt)
          }
          val _tmpSync_status: String
          _tmpSync_status = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpHandover_status: String
          _tmpHandover_status = _stmt.getText(_columnIndexOfHandoverStatus)
          val _tmpHandover_note: String?
          if (_stmt.isNull(_columnIndexOfHandoverNote)) {
            _tmpHandover_note = null
          } else {
            _tmpHandover_note = _stmt.getText(_columnIndexOfHandoverNote)
          }
          val _tmpHandover_confirmed_by: Int?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedBy)) {
            _tmpHandover_confirmed_by = null
          } else {
            _tmpHandover_confirmed_by = _stmt.getLong(_columnIndexOfHandoverConfirmedBy).toInt()
          }
          val _tmpHandover_confirmed_at: Long?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedAt)) {
            _tmpHandover_confirmed_at = null
          } else {
            _tmpHandover_confirmed_at = _stmt.getLong(_columnIndexOfHandoverConfirmedAt)
          }
          val _tmpDispute_flag: Int
          _tmpDispute_flag = _stmt.getLong(_columnIndexOfDisputeFlag).toInt()
          _result = PosShiftEntity(_tmpId,_tmpServer_session_id,_tmpLocal_shift_token,_tmpTerminal_id,_tmpUser_id,_tmpOrg_id,_tmpBranch_id,_tmpTerminal_signature,_tmpOpening_balance,_tmpExpected_cash,_tmpActual_closed_cash,_tmpStatus,_tmpOpened_at,_tmpClosed_at,_tmpSync_status,_tmpHandover_status,_tmpHandover_note,_tmpHandover_confirmed_by,_tmpHandover_confirmed_at,_tmpDispute_flag)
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
   * Records a handover decision on one shift: status, dispute flag, confirmer, time and note all
   * change in one statement. sync_status becomes 'UNSYNCED', so the change is queued for
   * getUnsyncedShifts.
   */
  public override suspend fun updateShiftHandoverStatus(shiftId: Int, orgId: Int, status: String, disputeFlag: Int, adminId: Int, timestamp: Long, note: String): Unit {
    // The row must match shiftId and also pass the org/user test in the WHERE clause. When it does
    // not, the call returns normally having changed nothing.
    val _sql: String = "UPDATE pos_shifts SET handover_status = ?, dispute_flag = ?, handover_confirmed_by = ?, handover_confirmed_at = ?, handover_note = ?, sync_status = 'UNSYNCED' WHERE id = ? AND (org_id = ? OR user_id = ?)"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, status)
        _argIndex = 2
        _stmt.bindLong(_argIndex, disputeFlag.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, adminId.toLong())
        _argIndex = 4
        // timestamp is stored in handover_confirmed_at as given, with no unit conversion.
        _stmt.bindLong(_argIndex, timestamp)
        _argIndex = 5
        // The note is non-null, so each confirmation replaces any earlier handover_note instead of
        // keeping it.
        _stmt.bindText(_argIndex, note)
        _argIndex = 6
        _stmt.bindLong(_argIndex, shiftId.toLong())
        _argIndex = 7
        _stmt.bindLong(_argIndex, orgId.toLong())
        _argIndex = 8
        _stmt.bindLong(_argIndex, orgId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Streams shifts that are closed or flagged as disputed, latest closed_at first. A disputed
   * shift that is still open has a NULL closed_at, and because SQLite sorts NULL lowest it lands
   * at the end of the list.
   */
  public override fun getPendingHandoversFlow(): Flow<List<PosShiftEntity>> {
    // Neither condition looks at handover_status, so a confirmed handover stays in this list. A
    // row leaves it only when its status is no longer 'closed' and its dispute_flag is no longer
    // 1.
    val _sql: String = "SELECT * FROM pos_shifts WHERE (status = 'closed' OR dispute_flag = 1) ORDER BY closed_at DESC"
    // Re-emits on any pos_shifts write, including the closeShift and updateShiftHandoverStatus
    // calls that change which rows qualify.
    return createFlow(__db, false, arrayOf("pos_shifts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfServerSessionId: Int = getColumnIndexOrThrow(_stmt, "server_session_id")
        val _columnIndexOfLocalShiftToken: Int = getColumnIndexOrThrow(_stmt, "local_shift_token")
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminal_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfTerminalSignature: Int = getColumnIndexOrThrow(_stmt, "terminal_signature")
        val _columnIndexOfOpeningBalance: Int = getColumnIndexOrThrow(_stmt, "opening_balance")
        val _columnIndexOfExpectedCash: Int = getColumnIndexOrThrow(_stmt, "expected_cash")
        val _columnIndexOfActualClosedCash: Int = getColumnIndexOrThrow(_stmt, "actual_closed_cash")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "opened_at")
        // closed_at is nullable in the entity, which is how disputed shifts that are still open
        // can appear here with a null closing time.
        val _columnIndexOfClosedAt: Int = getColumnIndexOrThrow(_stmt, "closed_at")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "sync_status")
        val _columnIndexOfHandoverStatus: Int = getColumnIndexOrThrow(_stmt, "handover_status")
        val _columnIndexOfHandoverNote: Int = getColumnIndexOrThrow(_stmt, "handover_note")
        val _columnIndexOfHandoverConfirmedBy: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_by")
        val _columnIndexOfHandoverConfirmedAt: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_at")
        val _columnIndexOfDisputeFlag: Int = getColumnIndexOrThrow(_stmt, "dispute_flag")
        val _result: MutableList<PosShiftEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PosShiftEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpServer_session_id: Int?
          if (_stmt.isNull(_columnIndexOfServerSessionId)) {
            _tmpServer_session_id = null
          } else {
            _tmpServer_session_id = _stmt.getLong(_columnIndexOfServerSessionId).toInt()
          }
          val _tmpLocal_shift_token: String
          _tmpLocal_shift_token = _stmt.getText(_columnIndexOfLocalShiftToken)
          val _tmpTerminal_id: String
          _tmpTerminal_id = _stmt.getText(_columnIndexOfTerminalId)
          val _tmpUser_id: Int
          _tmpUser_id = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranch_id: Int
          _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpTerminal_signature: String?
          if (_stmt.isNull(_columnIndexOfTerminalSignature)) {
            _tmpTerminal_signature = null
          } else {
            _tmpTerminal_signature = _stmt.getText(_columnIndexOfTerminalSignature)
          }
          val _tmpOpening_balance: Double
          _tmpOpening_balance = _stmt.getDouble(_columnIndexOfOpeningBalance)
          val _tmpExpected_cash: Double
          _tmpExpected_cash = _stmt.getDouble(_columnIndexOfExpectedCash)
          val _tmpActual_closed_cash: Double?
          if (_stmt.isNull(_columnIndexOfActualClosedCash)) {
            _tmpActual_closed_cash = null
          } else {
            _tmpActual_closed_cash = _stmt.getDouble(_columnIndexOfActualClosedCash)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpOpened_at: String
          _tmpOpened_at = _stmt.getText(_columnIndexOfOpenedAt)
          val _tmpClosed_at: String?
          if (_stmt.isNull(_columnIndexOfClosedAt)) {
            _tmpClosed_at = null
          } else {
            _tmpClosed_at = _stmt.getText(_columnIndexOfClosedAt)
          }
          val _tmpSync_status: String
          _tmpSync_status = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpHandover_status: String
          _tmpHandover_status = _stmt.getText(_columnIndexOfHandoverStatus)
          val _tmpHandover_note: String?
          if (_stmt.isNull(_columnIndexOfHandoverNote)) {
            _tmpHandover_note = null
          } else {
            _tmpHandover_note = _stmt.getText(_columnIndexOfHandoverNote)
          }
          val _tmpHandover_confirmed_by: Int?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedBy)) {
            _tmpHandover_confirmed_by = null
          } else {
            _tmpHandover_confirmed_by = _stmt.getLong(_columnIndexOfHandoverConfirmedBy).toInt()
          }
          val _tmpHandover_confirmed_at: Long?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedAt)) {
            _tmpHandover_confirmed_at = null
          } else {
            _tmpHandover_confirmed_at = _stmt.getLong(_columnIndexOfHandoverConfirmedAt)
          }
          val _tmpDispute_flag: Int
          _tmpDispute_flag = _stmt.getLong(_columnIndexOfDisputeFlag).toInt()
          _item = PosShiftEntity(_tmpId,_tmpServer_session_id,_tmpLocal_shift_token,_tmpTerminal_id,_tmpUser_id,_tmpOrg_id,_tmpBranch_id,_tmpTerminal_signature,_tmpOpening_balance,_tmpExpected_cash,_tmpActual_closed_cash,_tmpStatus,_tmpOpened_at,_tmpClosed_at,_tmpSync_status,_tmpHandover_status,_tmpHandover_note,_tmpHandover_confirmed_by,_tmpHandover_confirmed_at,_tmpDispute_flag)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the open shift with the highest id across all users and terminals, or null. Only the
   * exact status 'open' counts, so rows marked 'Open' or 'active' are skipped.
   */
  public override suspend fun getLatestOpenShift(): PosShiftEntity? {
    // ORDER BY id DESC with LIMIT 1 fixes which row is returned when several shifts are open,
    // unlike the queries here that use LIMIT 1 alone.
    val _sql: String = """
    |        SELECT * FROM pos_shifts 
    |        WHERE status = 'open' 
    |        ORDER BY id DESC LIMIT 1
    """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfServerSessionId: Int = getColumnIndexOrThrow(_stmt, "server_session_id")
        val _columnIndexOfLocalShiftToken: Int = getColumnIndexOrThrow(_stmt, "local_shift_token")
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminal_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfTerminalSignature: Int = getColumnIndexOrThrow(_stmt, "terminal_signature")
        val _columnIndexOfOpeningBalance: Int = getColumnIndexOrThrow(_stmt, "opening_balance")
        val _columnIndexOfExpectedCash: Int = getColumnIndexOrThrow(_stmt, "expected_cash")
        val _columnIndexOfActualClosedCash: Int = getColumnIndexOrThrow(_stmt, "actual_closed_cash")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "opened_at")
        val _columnIndexOfClosedAt: Int = getColumnIndexOrThrow(_stmt, "closed_at")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "sync_status")
        val _columnIndexOfHandoverStatus: Int = getColumnIndexOrThrow(_stmt, "handover_status")
        val _columnIndexOfHandoverNote: Int = getColumnIndexOrThrow(_stmt, "handover_note")
        val _columnIndexOfHandoverConfirmedBy: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_by")
        val _columnIndexOfHandoverConfirmedAt: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_at")
        val _columnIndexOfDisputeFlag: Int = getColumnIndexOrThrow(_stmt, "dispute_flag")
        val _result: PosShiftEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpServer_session_id: Int?
          if (_stmt.isNull(_columnIndexOfServerSessionId)) {
            _tmpServer_session_id = null
          } else {
            _tmpServer_session_id = _stmt.getLong(_columnIndexOfServerSessionId).toInt()
          }
          val _tmpLocal_shift_token: String
          _tmpLocal_shift_token = _stmt.getText(_columnIndexOfLocalShiftToken)
          val _tmpTerminal_id: String
          _tmpTerminal_id = _stmt.getText(_columnIndexOfTerminalId)
          val _tmpUser_id: Int
          _tmpUser_id = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranch_id: Int
          _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpTerminal_signature: String?
          if (_stmt.isNull(_columnIndexOfTerminalSignature)) {
            _tmpTerminal_signature = null
          } else {
            _tmpTerminal_signature = _stmt.getText(_columnIndexOfTerminalSignature)
          }
          val _tmpOpening_balance: Double
          _tmpOpening_balance = _stmt.getDouble(_columnIndexOfOpeningBalance)
          val _tmpExpected_cash: Double
          _tmpExpected_cash = _stmt.getDouble(_columnIndexOfExpectedCash)
          val _tmpActual_closed_cash: Double?
          if (_stmt.isNull(_columnIndexOfActualClosedCash)) {
            _tmpActual_closed_cash = null
          } else {
            _tmpActual_closed_cash = _stmt.getDouble(_columnIndexOfActualClosedCash)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpOpened_at: String
          _tmpOpened_at = _stmt.getText(_columnIndexOfOpenedAt)
          val _tmpClosed_at: String?
          if (_stmt.isNull(_columnIndexOfClosedAt)) {
            _tmpClosed_at = null
          } else {
            _tmpClosed_at = _stmt.getText(_columnIndexOfClosedAt)
          }
          val _tmpSync_status: String
          _tmpSync_status = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpHandover_status: String
          _tmpHandover_status = _stmt.getText(_columnIndexOfHandoverStatus)
          val _tmpHandover_note: String?
          if (_stmt.isNull(_columnIndexOfHandoverNote)) {
            _tmpHandover_note = null
          } else {
            _tmpHandover_note = _stmt.getText(_columnIndexOfHandoverNote)
          }
          val _tmpHandover_confirmed_by: Int?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedBy)) {
            _tmpHandover_confirmed_by = null
          } else {
            _tmpHandover_confirmed_by = _stmt.getLong(_columnIndexOfHandoverConfirmedBy).toInt()
          }
          val _tmpHandover_confirmed_at: Long?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedAt)) {
            _tmpHandover_confirmed_at = null
          } else {
            _tmpHandover_confirmed_at = _stmt.getLong(_columnIndexOfHandoverConfirmedAt)
          }
          val _tmpDispute_flag: Int
          _tmpDispute_flag = _stmt.getLong(_columnIndexOfDisputeFlag).toInt()
          _result = PosShiftEntity(_tmpId,_tmpServer_session_id,_tmpLocal_shift_token,_tmpTerminal_id,_tmpUser_id,_tmpOrg_id,_tmpBranch_id,_tmpTerminal_signature,_tmpOpening_balance,_tmpExpected_cash,_tmpActual_closed_cash,_tmpStatus,_tmpOpened_at,_tmpClosed_at,_tmpSync_status,_tmpHandover_status,_tmpHandover_note,_tmpHandover_confirmed_by,_tmpHandover_confirmed_at,_tmpDispute_flag)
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
   * Finds an active shift for one terminal in one branch. This lookup accepts three status
   * spellings, 'open', 'Open' and 'active', one more than the user-based flow accepts.
   */
  public override suspend fun getActiveShift(terminalId: String, branchId: Int): PosShiftEntity? {
    // terminal_id is compared as exact text with the given string. LIMIT 1 without ORDER BY leaves
    // the choice among several matches undefined.
    val _sql: String = """
    |        SELECT * FROM pos_shifts 
    |        WHERE terminal_id = ? AND branch_id = ? 
    |        AND status IN ('open', 'Open', 'active') LIMIT 1
    """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The bindings follow the placeholders: terminalId as text, then branchId widened to Long.
        _stmt.bindText(_argIndex, terminalId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, branchId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfServerSessionId: Int = getColumnIndexOrThrow(_stmt, "server_session_id")
        val _columnIndexOfLocalShiftToken: Int = getColumnIndexOrThrow(_stmt, "local_shift_token")
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminal_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfTerminalSignature: Int = getColumnIndexOrThrow(_stmt, "terminal_signature")
        val _columnIndexOfOpeningBalance: Int = getColumnIndexOrThrow(_stmt, "opening_balance")
        val _columnIndexOfExpectedCash: Int = getColumnIndexOrThrow(_stmt, "expected_cash")
        val _columnIndexOfActualClosedCash: Int = getColumnIndexOrThrow(_stmt, "actual_closed_cash")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "opened_at")
        val _columnIndexOfClosedAt: Int = getColumnIndexOrThrow(_stmt, "closed_at")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "sync_status")
        val _columnIndexOfHandoverStatus: Int = getColumnIndexOrThrow(_stmt, "handover_status")
        val _columnIndexOfHandoverNote: Int = getColumnIndexOrThrow(_stmt, "handover_note")
        val _columnIndexOfHandoverConfirmedBy: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_by")
        val _columnIndexOfHandoverConfirmedAt: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_at")
        val _columnIndexOfDisputeFlag: Int = getColumnIndexOrThrow(_stmt, "dispute_flag")
        val _result: PosShiftEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpServer_session_id: Int?
          if (_stmt.isNull(_columnIndexOfServerSessionId)) {
            _tmpServer_session_id = null
          } else {
            _tmpServer_session_id = _stmt.getLong(_columnIndexOfServerSessionId).toInt()
          }
          val _tmpLocal_shift_token: String
          _tmpLocal_shift_token = _stmt.getText(_columnIndexOfLocalShiftToken)
          val _tmpTerminal_id: String
          _tmpTerminal_id = _stmt.getText(_columnIndexOfTerminalId)
          val _tmpUser_id: Int
          _tmpUser_id = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranch_id: Int
          _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpTerminal_signature: String?
          if (_stmt.isNull(_columnIndexOfTerminalSignature)) {
            _tmpTerminal_signature = null
          } else {
            _tmpTerminal_signature = _stmt.getText(_columnIndexOfTerminalSignature)
          }
          val _tmpOpening_balance: Double
          _tmpOpening_balance = _stmt.getDouble(_columnIndexOfOpeningBalance)
          val _tmpExpected_cash: Double
          _tmpExpected_cash = _stmt.getDouble(_columnIndexOfExpectedCash)
          val _tmpActual_closed_cash: Double?
          if (_stmt.isNull(_columnIndexOfActualClosedCash)) {
            _tmpActual_closed_cash = null
          } else {
            _tmpActual_closed_cash = _stmt.getDouble(_columnIndexOfActualClosedCash)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpOpened_at: String
          _tmpOpened_at = _stmt.getText(_columnIndexOfOpenedAt)
          val _tmpClosed_at: String?
          if (_stmt.isNull(_columnIndexOfClosedAt)) {
            _tmpClosed_at = null
          } else {
            _tmpClosed_at = _stmt.getText(_columnIndexOfClosedAt)
          }
          val _tmpSync_status: String
          _tmpSync_status = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpHandover_status: String
          _tmpHandover_status = _stmt.getText(_columnIndexOfHandoverStatus)
          val _tmpHandover_note: String?
          if (_stmt.isNull(_columnIndexOfHandoverNote)) {
            _tmpHandover_note = null
          } else {
            _tmpHandover_note = _stmt.getText(_columnIndexOfHandoverNote)
          }
          val _tmpHandover_confirmed_by: Int?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedBy)) {
            _tmpHandover_confirmed_by = null
          } else {
            _tmpHandover_confirmed_by = _stmt.getLong(_columnIndexOfHandoverConfirmedBy).toInt()
          }
          val _tmpHandover_confirmed_at: Long?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedAt)) {
            _tmpHandover_confirmed_at = null
          } else {
            _tmpHandover_confirmed_at = _stmt.getLong(_columnIndexOfHandoverConfirmedAt)
          }
          val _tmpDispute_flag: Int
          _tmpDispute_flag = _stmt.getLong(_columnIndexOfDisputeFlag).toInt()
          _result = PosShiftEntity(_tmpId,_tmpServer_session_id,_tmpLocal_shift_token,_tmpTerminal_id,_tmpUser_id,_tmpOrg_id,_tmpBranch_id,_tmpTerminal_signature,_tmpOpening_balance,_tmpExpected_cash,_tmpActual_closed_cash,_tmpStatus,_tmpOpened_at,_tmpClosed_at,_tmpSync_status,_tmpHandover_status,_tmpHandover_note,_tmpHandover_confirmed_by,_tmpHandover_confirmed_at,_tmpDispute_flag)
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
   * Uses the same three status spellings as getActiveShift but is keyed by user only. A user with
   * an open shift on any terminal or branch gets a non-null result.
   */
  public override suspend fun getActiveShiftForUser(userId: Int): PosShiftEntity? {
    // As a one-shot read it returns 'active' rows that getActiveShiftForUserLive's flow would miss
    // for the same user.
    val _sql: String = "SELECT * FROM pos_shifts WHERE user_id = ? AND status IN ('open', 'Open', 'active') LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfServerSessionId: Int = getColumnIndexOrThrow(_stmt, "server_session_id")
        val _columnIndexOfLocalShiftToken: Int = getColumnIndexOrThrow(_stmt, "local_shift_token")
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminal_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfTerminalSignature: Int = getColumnIndexOrThrow(_stmt, "terminal_signature")
        val _columnIndexOfOpeningBalance: Int = getColumnIndexOrThrow(_stmt, "opening_balance")
        val _columnIndexOfExpectedCash: Int = getColumnIndexOrThrow(_stmt, "expected_cash")
        val _columnIndexOfActualClosedCash: Int = getColumnIndexOrThrow(_stmt, "actual_closed_cash")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "opened_at")
        val _columnIndexOfClosedAt: Int = getColumnIndexOrThrow(_stmt, "closed_at")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "sync_status")
        val _columnIndexOfHandoverStatus: Int = getColumnIndexOrThrow(_stmt, "handover_status")
        val _columnIndexOfHandoverNote: Int = getColumnIndexOrThrow(_stmt, "handover_note")
        val _columnIndexOfHandoverConfirmedBy: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_by")
        val _columnIndexOfHandoverConfirmedAt: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_at")
        val _columnIndexOfDisputeFlag: Int = getColumnIndexOrThrow(_stmt, "dispute_flag")
        val _result: PosShiftEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpServer_session_id: Int?
          if (_stmt.isNull(_columnIndexOfServerSessionId)) {
            _tmpServer_session_id = null
          } else {
            _tmpServer_session_id = _stmt.getLong(_columnIndexOfServerSessionId).toInt()
          }
          val _tmpLocal_shift_token: String
          _tmpLocal_shift_token = _stmt.getText(_columnIndexOfLocalShiftToken)
          val _tmpTerminal_id: String
          _tmpTerminal_id = _stmt.getText(_columnIndexOfTerminalId)
          val _tmpUser_id: Int
          _tmpUser_id = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranch_id: Int
          _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpTerminal_signature: String?
          if (_stmt.isNull(_columnIndexOfTerminalSignature)) {
            _tmpTerminal_signature = null
          } else {
            _tmpTerminal_signature = _stmt.getText(_columnIndexOfTerminalSignature)
          }
          val _tmpOpening_balance: Double
          _tmpOpening_balance = _stmt.getDouble(_columnIndexOfOpeningBalance)
          val _tmpExpected_cash: Double
          _tmpExpected_cash = _stmt.getDouble(_columnIndexOfExpectedCash)
          val _tmpActual_closed_cash: Double?
          if (_stmt.isNull(_columnIndexOfActualClosedCash)) {
            _tmpActual_closed_cash = null
          } else {
            _tmpActual_closed_cash = _stmt.getDouble(_columnIndexOfActualClosedCash)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpOpened_at: String
          _tmpOpened_at = _stmt.getText(_columnIndexOfOpenedAt)
          val _tmpClosed_at: String?
          if (_stmt.isNull(_columnIndexOfClosedAt)) {
            _tmpClosed_at = null
          } else {
            _tmpClosed_at = _stmt.getText(_columnIndexOfClosedAt)
          }
          val _tmpSync_status: String
          _tmpSync_status = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpHandover_status: String
          _tmpHandover_status = _stmt.getText(_columnIndexOfHandoverStatus)
          val _tmpHandover_note: String?
          if (_stmt.isNull(_columnIndexOfHandoverNote)) {
            _tmpHandover_note = null
          } else {
            _tmpHandover_note = _stmt.getText(_columnIndexOfHandoverNote)
          }
          val _tmpHandover_confirmed_by: Int?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedBy)) {
            _tmpHandover_confirmed_by = null
          } else {
            _tmpHandover_confirmed_by = _stmt.getLong(_columnIndexOfHandoverConfirmedBy).toInt()
          }
          val _tmpHandover_confirmed_at: Long?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedAt)) {
            _tmpHandover_confirmed_at = null
          } else {
            _tmpHandover_confirmed_at = _stmt.getLong(_columnIndexOfHandoverConfirmedAt)
          }
          val _tmpDispute_flag: Int
          _tmpDispute_flag = _stmt.getLong(_columnIndexOfDisputeFlag).toInt()
          _result = PosShiftEntity(_tmpId,_tmpServer_session_id,_tmpLocal_shift_token,_tmpTerminal_id,_tmpUser_id,_tmpOrg_id,_tmpBranch_id,_tmpTerminal_signature,_tmpOpening_balance,_tmpExpected_cash,_tmpActual_closed_cash,_tmpStatus,_tmpOpened_at,_tmpClosed_at,_tmpSync_status,_tmpHandover_status,_tmpHandover_note,_tmpHandover_confirmed_by,_tmpHandover_confirmed_at,_tmpDispute_flag)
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
   * One parameter accepts either a local id or a server session id, because the value is compared
   * with both id and server_session_id. Example: 7 matches a row with id 7 or a row with
   * server_session_id 7. If those are different rows, LIMIT 1 returns one of them with no defined
   * preference.
   */
  public override suspend fun getShiftByServerSessionId(serverSessionId: Int, orgId: Int, branchId: Int): PosShiftEntity? {
    val _sql: String = "SELECT * FROM pos_shifts WHERE (id = ? OR server_session_id = ?) AND (org_id = ? OR user_id = ?) AND branch_id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The same value fills the first two placeholders, once for id and once for
        // server_session_id.
        _stmt.bindLong(_argIndex, serverSessionId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, serverSessionId.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, orgId.toLong())
        _argIndex = 4
        _stmt.bindLong(_argIndex, orgId.toLong())
        _argIndex = 5
        // branch_id has to match exactly; unlike the other two conditions, this one has no OR.
        _stmt.bindLong(_argIndex, branchId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfServerSessionId: Int = getColumnIndexOrThrow(_stmt, "server_session_id")
        val _columnIndexOfLocalShiftToken: Int = getColumnIndexOrThrow(_stmt, "local_shift_token")
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminal_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfTerminalSignature: Int = getColumnIndexOrThrow(_stmt, "terminal_signature")
        val _columnIndexOfOpeningBalance: Int = getColumnIndexOrThrow(_stmt, "opening_balance")
        val _columnIndexOfExpectedCash: Int = getColumnIndexOrThrow(_stmt, "expected_cash")
        val _columnIndexOfActualClosedCash: Int = getColumnIndexOrThrow(_stmt, "actual_closed_cash")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "opened_at")
        val _columnIndexOfClosedAt: Int = getColumnIndexOrThrow(_stmt, "closed_at")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "sync_status")
        val _columnIndexOfHandoverStatus: Int = getColumnIndexOrThrow(_stmt, "handover_status")
        val _columnIndexOfHandoverNote: Int = getColumnIndexOrThrow(_stmt, "handover_note")
        val _columnIndexOfHandoverConfirmedBy: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_by")
        val _columnIndexOfHandoverConfirmedAt: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_at")
        val _columnIndexOfDisputeFlag: Int = getColumnIndexOrThrow(_stmt, "dispute_flag")
        val _result: PosShiftEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpServer_session_id: Int?
          if (_stmt.isNull(_columnIndexOfServerSessionId)) {
            _tmpServer_session_id = null
          } else {
            _tmpServer_session_id = _stmt.getLong(_columnIndexOfServerSessionId).toInt()
          }
          val _tmpLocal_shift_token: String
          _tmpLocal_shift_token = _stmt.getText(_columnIndexOfLocalShiftToken)
          val _tmpTerminal_id: String
          _tmpTerminal_id = _stmt.getText(_columnIndexOfTerminalId)
          val _tmpUser_id: Int
          _tmpUser_id = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranch_id: Int
          _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpTerminal_signature: String?
          if (_stmt.isNull(_columnIndexOfTerminalSignature)) {
            _tmpTerminal_signature = null
          } else {
            _tmpTerminal_signature = _stmt.getText(_columnIndexOfTerminalSignature)
          }
          val _tmpOpening_balance: Double
          _tmpOpening_balance = _stmt.getDouble(_columnIndexOfOpeningBalance)
          val _tmpExpected_cash: Double
          _tmpExpected_cash = _stmt.getDouble(_columnIndexOfExpectedCash)
          val _tmpActual_closed_cash: Double?
          if (_stmt.isNull(_columnIndexOfActualClosedCash)) {
            _tmpActual_closed_cash = null
          } else {
            _tmpActual_closed_cash = _stmt.getDouble(_columnIndexOfActualClosedCash)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpOpened_at: String
          _tmpOpened_at = _stmt.getText(_columnIndexOfOpenedAt)
          val _tmpClosed_at: String?
          if (_stmt.isNull(_columnIndexOfClosedAt)) {
            _tmpClosed_at = null
          } else {
            _tmpClosed_at = _stmt.getText(_columnIndexOfClosedAt)
          }
          val _tmpSync_status: String
          _tmpSync_status = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpHandover_status: String
          _tmpHandover_status = _stmt.getText(_columnIndexOfHandoverStatus)
          val _tmpHandover_note: String?
          if (_stmt.isNull(_columnIndexOfHandoverNote)) {
            _tmpHandover_note = null
          } else {
            _tmpHandover_note = _stmt.getText(_columnIndexOfHandoverNote)
          }
          val _tmpHandover_confirmed_by: Int?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedBy)) {
            _tmpHandover_confirmed_by = null
          } else {
            _tmpHandover_confirmed_by = _stmt.getLong(_columnIndexOfHandoverConfirmedBy).toInt()
          }
          val _tmpHandover_confirmed_at: Long?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedAt)) {
            _tmpHandover_confirmed_at = null
          } else {
            _tmpHandover_confirmed_at = _stmt.getLong(_columnIndexOfHandoverConfirmedAt)
          }
          val _tmpDispute_flag: Int
          _tmpDispute_flag = _stmt.getLong(_columnIndexOfDisputeFlag).toInt()
          _result = PosShiftEntity(_tmpId,_tmpServer_session_id,_tmpLocal_shift_token,_tmpTerminal_id,_tmpUser_id,_tmpOrg_id,_tmpBranch_id,_tmpTerminal_signature,_tmpOpening_balance,_tmpExpected_cash,_tmpActual_closed_cash,_tmpStatus,_tmpOpened_at,_tmpClosed_at,_tmpSync_status,_tmpHandover_status,_tmpHandover_note,_tmpHandover_confirmed_by,_tmpHandover_confirmed_at,_tmpDispute_flag)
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
   * Closes every open shift on one terminal that matches the signature and the org/user test. It
   * marks them 'INVALIDATED' for handover and 'UNSYNCED' for sync, and returns how many rows
   * changed. Example: two matching open rows return 2, and no matching rows return 0.
   */
  public override suspend fun adminForceCloseShiftsLocal(terminalIdStr: String, terminalSig: String?, orgId: Int, closedAt: String): Int {
    // Only the exact status 'open' is closed here. Rows marked 'Open' or 'active' keep their
    // status and are not counted.
    val _sql: String = "UPDATE pos_shifts SET status = 'closed', sync_status = 'UNSYNCED', handover_status = 'INVALIDATED', closed_at = ? WHERE (org_id = ? OR user_id = ?) AND status = 'open' AND terminal_id = ? AND terminal_signature IS ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, closedAt)
        _argIndex = 2
        _stmt.bindLong(_argIndex, orgId.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, orgId.toLong())
        _argIndex = 4
        _stmt.bindText(_argIndex, terminalIdStr)
        _argIndex = 5
        // IS, unlike =, treats two NULLs as equal. A null terminalSig closes rows whose
        // terminal_signature is NULL. A non-null one closes only rows with exactly that signature,
        // never rows where it is NULL.
        if (terminalSig == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, terminalSig)
        }
        // The UPDATE must run before the count is taken, because the count comes from the last
        // statement completed on this connection.
        _stmt.step()
        // getTotalChangedRows asks SQLite for changes() on this connection, meaning the rows
        // touched by the UPDATE just stepped. That number becomes the method's return value, and
        // it is still inside the same transaction.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns shifts whose status is exactly 'active' that pass the org, branch and user conditions
   * in the SQL. Rows with 'open' or 'Open' are not included.
   */
  public override suspend fun getPendingUnsyncedShifts(orgId: Int, branchId: Int, userId: Int): List<PosShiftEntity> {
    // Each OR pair lets a row qualify through either of its columns. A row can pass the branch
    // test through user_id without matching branch_id.
    val _sql: String = "SELECT * FROM pos_shifts WHERE status = 'active' AND (org_id = ? OR user_id = ?) AND (branch_id = ? OR user_id = ?)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, orgId.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, branchId.toLong())
        _argIndex = 4
        _stmt.bindLong(_argIndex, userId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfServerSessionId: Int = getColumnIndexOrThrow(_stmt, "server_session_id")
        val _columnIndexOfLocalShiftToken: Int = getColumnIndexOrThrow(_stmt, "local_shift_token")
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminal_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfTerminalSignature: Int = getColumnIndexOrThrow(_stmt, "terminal_signature")
        val _columnIndexOfOpeningBalance: Int = getColumnIndexOrThrow(_stmt, "opening_balance")
        val _columnIndexOfExpectedCash: Int = getColumnIndexOrThrow(_stmt, "expected_cash")
        val _columnIndexOfActualClosedCash: Int = getColumnIndexOrThrow(_stmt, "actual_closed_cash")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "opened_at")
        val _columnIndexOfClosedAt: Int = getColumnIndexOrThrow(_stmt, "closed_at")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "sync_status")
        val _columnIndexOfHandoverStatus: Int = getColumnIndexOrThrow(_stmt, "handover_status")
        val _columnIndexOfHandoverNote: Int = getColumnIndexOrThrow(_stmt, "handover_note")
        val _columnIndexOfHandoverConfirmedBy: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_by")
        val _columnIndexOfHandoverConfirmedAt: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_at")
        val _columnIndexOfDisputeFlag: Int = getColumnIndexOrThrow(_stmt, "dispute_flag")
        val _result: MutableList<PosShiftEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PosShiftEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpServer_session_id: Int?
          if (_stmt.isNull(_columnIndexOfServerSessionId)) {
            _tmpServer_session_id = null
          } else {
            _tmpServer_session_id = _stmt.getLong(_columnIndexOfServerSessionId).toInt()
          }
          val _tmpLocal_shift_token: String
          _tmpLocal_shift_token = _stmt.getText(_columnIndexOfLocalShiftToken)
          val _tmpTerminal_id: String
          _tmpTerminal_id = _stmt.getText(_columnIndexOfTerminalId)
          val _tmpUser_id: Int
          _tmpUser_id = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranch_id: Int
          _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpTerminal_signature: String?
          if (_stmt.isNull(_columnIndexOfTerminalSignature)) {
            _tmpTerminal_signature = null
          } else {
            _tmpTerminal_signature = _stmt.getText(_columnIndexOfTerminalSignature)
          }
          val _tmpOpening_balance: Double
          _tmpOpening_balance = _stmt.getDouble(_columnIndexOfOpeningBalance)
          val _tmpExpected_cash: Double
          _tmpExpected_cash = _stmt.getDouble(_columnIndexOfExpectedCash)
          val _tmpActual_closed_cash: Double?
          if (_stmt.isNull(_columnIndexOfActualClosedCash)) {
            _tmpActual_closed_cash = null
          } else {
            _tmpActual_closed_cash = _stmt.getDouble(_columnIndexOfActualClosedCash)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpOpened_at: String
          _tmpOpened_at = _stmt.getText(_columnIndexOfOpenedAt)
          val _tmpClosed_at: String?
          if (_stmt.isNull(_columnIndexOfClosedAt)) {
            _tmpClosed_at = null
          } else {
            _tmpClosed_at = _stmt.getText(_columnIndexOfClosedAt)
          }
          val _tmpSync_status: String
          _tmpSync_status = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpHandover_status: String
          _tmpHandover_status = _stmt.getText(_columnIndexOfHandoverStatus)
          val _tmpHandover_note: String?
          if (_stmt.isNull(_columnIndexOfHandoverNote)) {
            _tmpHandover_note = null
          } else {
            _tmpHandover_note = _stmt.getText(_columnIndexOfHandoverNote)
          }
          val _tmpHandover_confirmed_by: Int?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedBy)) {
            _tmpHandover_confirmed_by = null
          } else {
            _tmpHandover_confirmed_by = _stmt.getLong(_columnIndexOfHandoverConfirmedBy).toInt()
          }
          val _tmpHandover_confirmed_at: Long?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedAt)) {
            _tmpHandover_confirmed_at = null
          } else {
            _tmpHandover_confirmed_at = _stmt.getLong(_columnIndexOfHandoverConfirmedAt)
          }
          val _tmpDispute_flag: Int
          _tmpDispute_flag = _stmt.getLong(_columnIndexOfDisputeFlag).toInt()
          _item = PosShiftEntity(_tmpId,_tmpServer_session_id,_tmpLocal_shift_token,_tmpTerminal_id,_tmpUser_id,_tmpOrg_id,_tmpBranch_id,_tmpTerminal_signature,_tmpOpening_balance,_tmpExpected_cash,_tmpActual_closed_cash,_tmpStatus,_tmpOpened_at,_tmpClosed_at,_tmpSync_status,_tmpHandover_status,_tmpHandover_note,_tmpHandover_confirmed_by,_tmpHandover_confirmed_at,_tmpDispute_flag)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The key/value settings live in app_preferences (prefKey, prefValue).
   */
  public override suspend fun updateLiveShiftNotification(title: String, message: String): Unit {
    // Targets only the preference row whose prefKey is 'LIVE_SHIFT_NOTIFICATION'. UPDATE never
    // inserts, so when that row does not exist the call changes nothing and raises no error.
    val _sql: String = "UPDATE app_preferences SET prefKey = ?, prefValue = ? WHERE prefKey = 'LIVE_SHIFT_NOTIFICATION'"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // title fills the first placeholder and message the second, in the order the SET clause
        // lists the columns.
        _stmt.bindText(_argIndex, title)
        _argIndex = 2
        _stmt.bindText(_argIndex, message)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns shifts whose sync_status is exactly 'fallback_synced', latest closed_at first. No
   * method here writes that literal itself. It arrives through the status strings callers pass to
   * updateSyncStatus, updateShiftSyncStatus or updateServerSessionDetails, or through an entity
   * given to the insert and update methods.
   */
  public override suspend fun getOfflineHandoverAuditsToPush(): List<PosShiftEntity> {
    // closed_at is text, so the DESC order is a text comparison, and rows with a NULL closed_at
    // come last.
    val _sql: String = "SELECT * FROM pos_shifts WHERE sync_status = 'fallback_synced' ORDER BY closed_at DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfServerSessionId: Int = getColumnIndexOrThrow(_stmt, "server_session_id")
        val _columnIndexOfLocalShiftToken: Int = getColumnIndexOrThrow(_stmt, "local_shift_token")
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminal_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfTerminalSignature: Int = getColumnIndexOrThrow(_stmt, "terminal_signature")
        val _columnIndexOfOpeningBalance: Int = getColumnIndexOrThrow(_stmt, "opening_balance")
        val _columnIndexOfExpectedCash: Int = getColumnIndexOrThrow(_stmt, "expected_cash")
        val _columnIndexOfActualClosedCash: Int = getColumnIndexOrThrow(_stmt, "actual_closed_cash")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "opened_at")
        val _columnIndexOfClosedAt: Int = getColumnIndexOrThrow(_stmt, "closed_at")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "sync_status")
        val _columnIndexOfHandoverStatus: Int = getColumnIndexOrThrow(_stmt, "handover_status")
        val _columnIndexOfHandoverNote: Int = getColumnIndexOrThrow(_stmt, "handover_note")
        val _columnIndexOfHandoverConfirmedBy: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_by")
        val _columnIndexOfHandoverConfirmedAt: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_at")
        val _columnIndexOfDisputeFlag: Int = getColumnIndexOrThrow(_stmt, "dispute_flag")
        val _result: MutableList<PosShiftEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PosShiftEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpServer_session_id: Int?
          if (_stmt.isNull(_columnIndexOfServerSessionId)) {
            _tmpServer_session_id = null
          } else {
            _tmpServer_session_id = _stmt.getLong(_columnIndexOfServerSessionId).toInt()
          }
          val _tmpLocal_shift_token: String
          _tmpLocal_shift_token = _stmt.getText(_columnIndexOfLocalShiftToken)
          val _tmpTerminal_id: String
          _tmpTerminal_id = _stmt.getText(_columnIndexOfTerminalId)
          val _tmpUser_id: Int
          _tmpUser_id = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranch_id: Int
          _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpTerminal_signature: String?
          if (_stmt.isNull(_columnIndexOfTerminalSignature)) {
            _tmpTerminal_signature = null
          } else {
            _tmpTerminal_signature = _stmt.getText(_columnIndexOfTerminalSignature)
          }
          val _tmpOpening_balance: Double
          _tmpOpening_balance = _stmt.getDouble(_columnIndexOfOpeningBalance)
          val _tmpExpected_cash: Double
          _tmpExpected_cash = _stmt.getDouble(_columnIndexOfExpectedCash)
          val _tmpActual_closed_cash: Double?
          if (_stmt.isNull(_columnIndexOfActualClosedCash)) {
            _tmpActual_closed_cash = null
          } else {
            _tmpActual_closed_cash = _stmt.getDouble(_columnIndexOfActualClosedCash)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpOpened_at: String
          _tmpOpened_at = _stmt.getText(_columnIndexOfOpenedAt)
          val _tmpClosed_at: String?
          if (_stmt.isNull(_columnIndexOfClosedAt)) {
            _tmpClosed_at = null
          } else {
            _tmpClosed_at = _stmt.getText(_columnIndexOfClosedAt)
          }
          val _tmpSync_status: String
          _tmpSync_status = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpHandover_status: String
          _tmpHandover_status = _stmt.getText(_columnIndexOfHandoverStatus)
          val _tmpHandover_note: String?
          if (_stmt.isNull(_columnIndexOfHandoverNote)) {
            _tmpHandover_note = null
          } else {
            _tmpHandover_note = _stmt.getText(_columnIndexOfHandoverNote)
          }
          val _tmpHandover_confirmed_by: Int?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedBy)) {
            _tmpHandover_confirmed_by = null
          } else {
            _tmpHandover_confirmed_by = _stmt.getLong(_columnIndexOfHandoverConfirmedBy).toInt()
          }
          val _tmpHandover_confirmed_at: Long?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedAt)) {
            _tmpHandover_confirmed_at = null
          } else {
            _tmpHandover_confirmed_at = _stmt.getLong(_columnIndexOfHandoverConfirmedAt)
          }
          val _tmpDispute_flag: Int
          _tmpDispute_flag = _stmt.getLong(_columnIndexOfDisputeFlag).toInt()
          _item = PosShiftEntity(_tmpId,_tmpServer_session_id,_tmpLocal_shift_token,_tmpTerminal_id,_tmpUser_id,_tmpOrg_id,_tmpBranch_id,_tmpTerminal_signature,_tmpOpening_balance,_tmpExpected_cash,_tmpActual_closed_cash,_tmpStatus,_tmpOpened_at,_tmpClosed_at,_tmpSync_status,_tmpHandover_status,_tmpHandover_note,_tmpHandover_confirmed_by,_tmpHandover_confirmed_at,_tmpDispute_flag)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Inserts the whole list through the adapter shared with openShift, inside one writable
   * transaction. If any row throws, the transaction rolls back and none of the list is written. An
   * empty list opens the transaction and writes nothing.
   */
  public override suspend fun insertOrUpdateShifts(shifts: List<PosShiftEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPosShiftEntity.insert(_connection, shifts)
  }

  /**
   * Runs the interface's own body of refreshLocalShiftCache inside one transaction. Every DAO
   * write it makes either commits together or, if it throws, rolls back together. The super call
   * is how the override reaches the interface's default implementation.
   */
  public override suspend fun refreshLocalShiftCache(orgId: Int, branchId: Int, serverShifts: List<PosShiftEntity>): Unit = performInTransactionSuspending(__db) {
    super@ShiftDao_Impl.refreshLocalShiftCache(orgId, branchId, serverShifts)
  }

  /**
   * Streams all of one user's shifts with status exactly 'open', newest opened_at first. It
   * re-emits on any pos_shifts write, so a shift being opened or closed updates the list.
   */
  public override fun getAllOpenShiftsForUser(userId: Int): Flow<List<PosShiftEntity>> {
    // opened_at is text, so DESC is a string comparison. Values in a fixed-width,
    // most-significant-first format such as ISO-8601 sort chronologically, while a day/month/year
    // format would not.
    val _sql: String = "SELECT * FROM pos_shifts WHERE user_id = ? AND status = 'open' ORDER BY opened_at DESC"
    return createFlow(__db, false, arrayOf("pos_shifts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, userId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfServerSessionId: Int = getColumnIndexOrThrow(_stmt, "server_session_id")
        val _columnIndexOfLocalShiftToken: Int = getColumnIndexOrThrow(_stmt, "local_shift_token")
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminal_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfTerminalSignature: Int = getColumnIndexOrThrow(_stmt, "terminal_signature")
        val _columnIndexOfOpeningBalance: Int = getColumnIndexOrThrow(_stmt, "opening_balance")
        val _columnIndexOfExpectedCash: Int = getColumnIndexOrThrow(_stmt, "expected_cash")
        val _columnIndexOfActualClosedCash: Int = getColumnIndexOrThrow(_stmt, "actual_closed_cash")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "opened_at")
        val _columnIndexOfClosedAt: Int = getColumnIndexOrThrow(_stmt, "closed_at")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "sync_status")
        val _columnIndexOfHandoverStatus: Int = getColumnIndexOrThrow(_stmt, "handover_status")
        val _columnIndexOfHandoverNote: Int = getColumnIndexOrThrow(_stmt, "handover_note")
        val _columnIndexOfHandoverConfirmedBy: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_by")
        val _columnIndexOfHandoverConfirmedAt: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_at")
        val _columnIndexOfDisputeFlag: Int = getColumnIndexOrThrow(_stmt, "dispute_flag")
        val _result: MutableList<PosShiftEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PosShiftEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpServer_session_id: Int?
          if (_stmt.isNull(_columnIndexOfServerSessionId)) {
            _tmpServer_session_id = null
          } else {
            _tmpServer_session_id = _stmt.getLong(_columnIndexOfServerSessionId).toInt()
          }
          val _tmpLocal_shift_token: String
          _tmpLocal_shift_token = _stmt.getText(_columnIndexOfLocalShiftToken)
          val _tmpTerminal_id: String
          _tmpTerminal_id = _stmt.getText(_columnIndexOfTerminalId)
          val _tmpUser_id: Int
          _tmpUser_id = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranch_id: Int
          _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpTerminal_signature: String?
          if (_stmt.isNull(_columnIndexOfTerminalSignature)) {
            _tmpTerminal_signature = null
          } else {
            _tmpTerminal_signature = _stmt.getText(_columnIndexOfTerminalSignature)
          }
          val _tmpOpening_balance: Double
          _tmpOpening_balance = _stmt.getDouble(_columnIndexOfOpeningBalance)
          val _tmpExpected_cash: Double
          _tmpExpected_cash = _stmt.getDouble(_columnIndexOfExpectedCash)
          val _tmpActual_closed_cash: Double?
          if (_stmt.isNull(_columnIndexOfActualClosedCash)) {
            _tmpActual_closed_cash = null
          } else {
            _tmpActual_closed_cash = _stmt.getDouble(_columnIndexOfActualClosedCash)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpOpened_at: String
          _tmpOpened_at = _stmt.getText(_columnIndexOfOpenedAt)
          val _tmpClosed_at: String?
          if (_stmt.isNull(_columnIndexOfClosedAt)) {
            _tmpClosed_at = null
          } else {
            _tmpClosed_at = _stmt.getText(_columnIndexOfClosedAt)
          }
          val _tmpSync_status: String
          _tmpSync_status = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpHandover_status: String
          _tmpHandover_status = _stmt.getText(_columnIndexOfHandoverStatus)
          val _tmpHandover_note: String?
          if (_stmt.isNull(_columnIndexOfHandoverNote)) {
            _tmpHandover_note = null
          } else {
            _tmpHandover_note = _stmt.getText(_columnIndexOfHandoverNote)
          }
          val _tmpHandover_confirmed_by: Int?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedBy)) {
            _tmpHandover_confirmed_by = null
          } else {
            _tmpHandover_confirmed_by = _stmt.getLong(_columnIndexOfHandoverConfirmedBy).toInt()
          }
          val _tmpHandover_confirmed_at: Long?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedAt)) {
            _tmpHandover_confirmed_at = null
          } else {
            _tmpHandover_confirmed_at = _stmt.getLong(_columnIndexOfHandoverConfirmedAt)
          }
          val _tmpDispute_flag: Int
          _tmpDispute_flag = _stmt.getLong(_columnIndexOfDisputeFlag).toInt()
          _item = PosShiftEntity(_tmpId,_tmpServer_session_id,_tmpLocal_shift_token,_tmpTerminal_id,_tmpUser_id,_tmpOrg_id,_tmpBranch_id,_tmpTerminal_signature,_tmpOpening_balance,_tmpExpected_cash,_tmpActual_closed_cash,_tmpStatus,_tmpOpened_at,_tmpClosed_at,_tmpSync_status,_tmpHandover_status,_tmpHandover_note,_tmpHandover_confirmed_by,_tmpHandover_confirmed_at,_tmpDispute_flag)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the most recently opened shift on one terminal whose status is exactly 'open', or
   * null. The ORDER BY makes the choice among several open shifts follow opened_at rather than
   * storage order.
   */
  public override suspend fun getActiveShiftForTerminal(terminalId: String): PosShiftEntity? {
    // Ties on opened_at leave the order between the tied rows undefined, and opened_at is compared
    // as text, not as a parsed time.
    val _sql: String = """
    |        SELECT * FROM pos_shifts 
    |        WHERE terminal_id = ? AND status = 'open'
    |        ORDER BY opened_at DESC LIMIT 1
    """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, terminalId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfServerSessionId: Int = getColumnIndexOrThrow(_stmt, "server_session_id")
        val _columnIndexOfLocalShiftToken: Int = getColumnIndexOrThrow(_stmt, "local_shift_token")
        val _columnIndexOfTerminalId: Int = getColumnIndexOrThrow(_stmt, "terminal_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfTerminalSignature: Int = getColumnIndexOrThrow(_stmt, "terminal_signature")
        val _columnIndexOfOpeningBalance: Int = getColumnIndexOrThrow(_stmt, "opening_balance")
        val _columnIndexOfExpectedCash: Int = getColumnIndexOrThrow(_stmt, "expected_cash")
        val _columnIndexOfActualClosedCash: Int = getColumnIndexOrThrow(_stmt, "actual_closed_cash")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "opened_at")
        val _columnIndexOfClosedAt: Int = getColumnIndexOrThrow(_stmt, "closed_at")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "sync_status")
        val _columnIndexOfHandoverStatus: Int = getColumnIndexOrThrow(_stmt, "handover_status")
        val _columnIndexOfHandoverNote: Int = getColumnIndexOrThrow(_stmt, "handover_note")
        val _columnIndexOfHandoverConfirmedBy: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_by")
        val _columnIndexOfHandoverConfirmedAt: Int = getColumnIndexOrThrow(_stmt, "handover_confirmed_at")
        val _columnIndexOfDisputeFlag: Int = getColumnIndexOrThrow(_stmt, "dispute_flag")
        val _result: PosShiftEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpServer_session_id: Int?
          if (_stmt.isNull(_columnIndexOfServerSessionId)) {
            _tmpServer_session_id = null
          } else {
            _tmpServer_session_id = _stmt.getLong(_columnIndexOfServerSessionId).toInt()
          }
          val _tmpLocal_shift_token: String
          _tmpLocal_shift_token = _stmt.getText(_columnIndexOfLocalShiftToken)
          val _tmpTerminal_id: String
          _tmpTerminal_id = _stmt.getText(_columnIndexOfTerminalId)
          val _tmpUser_id: Int
          _tmpUser_id = _stmt.getLong(_columnIndexOfUserId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpBranch_id: Int
          _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpTerminal_signature: String?
          if (_stmt.isNull(_columnIndexOfTerminalSignature)) {
            _tmpTerminal_signature = null
          } else {
            _tmpTerminal_signature = _stmt.getText(_columnIndexOfTerminalSignature)
          }
          val _tmpOpening_balance: Double
          _tmpOpening_balance = _stmt.getDouble(_columnIndexOfOpeningBalance)
          val _tmpExpected_cash: Double
          _tmpExpected_cash = _stmt.getDouble(_columnIndexOfExpectedCash)
          val _tmpActual_closed_cash: Double?
          if (_stmt.isNull(_columnIndexOfActualClosedCash)) {
            _tmpActual_closed_cash = null
          } else {
            _tmpActual_closed_cash = _stmt.getDouble(_columnIndexOfActualClosedCash)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpOpened_at: String
          _tmpOpened_at = _stmt.getText(_columnIndexOfOpenedAt)
          val _tmpClosed_at: String?
          if (_stmt.isNull(_columnIndexOfClosedAt)) {
            _tmpClosed_at = null
          } else {
            _tmpClosed_at = _stmt.getText(_columnIndexOfClosedAt)
          }
          val _tmpSync_status: String
          _tmpSync_status = _stmt.getText(_columnIndexOfSyncStatus)
          val _tmpHandover_status: String
          _tmpHandover_status = _stmt.getText(_columnIndexOfHandoverStatus)
          val _tmpHandover_note: String?
          if (_stmt.isNull(_columnIndexOfHandoverNote)) {
            _tmpHandover_note = null
          } else {
            _tmpHandover_note = _stmt.getText(_columnIndexOfHandoverNote)
          }
          val _tmpHandover_confirmed_by: Int?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedBy)) {
            _tmpHandover_confirmed_by = null
          } else {
            _tmpHandover_confirmed_by = _stmt.getLong(_columnIndexOfHandoverConfirmedBy).toInt()
          }
          val _tmpHandover_confirmed_at: Long?
          if (_stmt.isNull(_columnIndexOfHandoverConfirmedAt)) {
            _tmpHandover_confirmed_at = null
          } else {
            _tmpHandover_confirmed_at = _stmt.getLong(_columnIndexOfHandoverConfirmedAt)
          }
          val _tmpDispute_flag: Int
          _tmpDispute_flag = _stmt.getLong(_columnIndexOfDisputeFlag).toInt()
          _result = PosShiftEntity(_tmpId,_tmpServer_session_id,_tmpLocal_shift_token,_tmpTerminal_id,_tmpUser_id,_tmpOrg_id,_tmpBranch_id,_tmpTerminal_signature,_tmpOpening_balance,_tmpExpected_cash,_tmpActual_closed_cash,_tmpStatus,_tmpOpened_at,_tmpClosed_at,_tmpSync_status,_tmpHandover_status,_tmpHandover_note,_tmpHandover_confirmed_by,_tmpHandover_confirmed_at,_tmpDispute_flag)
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
   * Reports which type converters this DAO needs. Every column here maps directly to Int, Long,
   * Double or String, so the list is empty.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
