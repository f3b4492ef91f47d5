/*
 * Maps rows of the pos_cash_drops table to PosCashDropEntity objects and back, on top of a
 * RoomDatabase. Writes (insertCashDrop, updateDropStatus) run through performSuspending inside a
 * write transaction. One-shot reads run read-only and outside a transaction. getActiveDropsFlow
 * wraps the active-drop query in a Flow that runs again when pos_cash_drops changes, so writes
 * made through this DAO make it emit again. Each read prepares a statement, resolves column
 * indexes by name, steps through the rows and closes the statement in finally. The ten columns are
 * always bound and read in the order of the entity's constructor parameters.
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

@Suppress("SUPPRESS_WARNINGS", "NAME_SHADOWING")
class PosCashDropDao_Impl(
  private val __db: RoomDatabase,
) : PosCashDropDao {
  /**
   * Shared insert adapter. Its SQL uses INSERT OR REPLACE, so inserting an entity whose drop_id
   * already exists replaces that row instead of failing on the primary key.
   */
  private val __insertAdapterOfPosCashDropEntity: EntityInsertAdapter<PosCashDropEntity> = object : EntityInsertAdapter<PosCashDropEntity>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `pos_cash_drops` (`drop_id`,`org_id`,`session_id`,`requester_id`,`amount`,`status`,`requested_at`,`confirmed_at`,`completed_at`,`rejection_reason`) VALUES (?,?,?,?,?,?,?,?,?,?)"

    // Binds the fields to placeholders 1–10 in the column order of the INSERT list, and reordering
    // either side would put values into the wrong columns. Example: an entity with confirmed_at =
    // null and completed_at = 1700 binds NULL at 8 and 1700 at 9.
    protected override fun bind(statement: SQLiteStatement, entity: PosCashDropEntity) {
      // Int ids are widened to Long because the statement binds integers as Long.
      statement.bindLong(1, entity.drop_id.toLong())
      statement.bindLong(2, entity.org_id.toLong())
      statement.bindLong(3, entity.session_id.toLong())
      statement.bindLong(4, entity.requester_id.toLong())
      statement.bindDouble(5, entity.amount)
      statement.bindText(6, entity.status)
      statement.bindLong(7, entity.requested_at)
      // bindLong and bindText take non-null values, so each nullable column needs its own bindNull
      // branch.
      val _tmpConfirmed_at: Long? = entity.confirmed_at
      if (_tmpConfirmed_at == null) {
        statement.bindNull(8)
      } else {
        statement.bindLong(8, _tmpConfirmed_at)
      }
      val _tmpCompleted_at: Long? = entity.completed_at
      if (_tmpCompleted_at == null) {
        statement.bindNull(9)
      } else {
        statement.bindLong(9, _tmpCompleted_at)
      }
      val _tmpRejection_reason: String? = entity.rejection_reason
      if (_tmpRejection_reason == null) {
        statement.bindNull(10)
      } else {
        statement.bindText(10, _tmpRejection_reason)
      }
    }
  }

  /**
   * Runs in a writable transaction (isReadOnly false, inTransaction true) and returns the SQLite
   * row id that the insert produced.
   */
  public override suspend fun insertCashDrop(cashDrop: PosCashDropEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfPosCashDropEntity.insertAndReturnId(_connection, cashDrop)
    _result
  }

  /**
   * Looks up one drop by primary key and returns null when no row matches.
   */
  public override suspend fun getCashDropById(dropId: Int): PosCashDropEntity? {
    val _sql: String = "SELECT * FROM pos_cash_drops WHERE drop_id = ? LIMIT 1"
    // Read-only access with no transaction. The value of the lambda becomes the result of the
    // suspend function.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, dropId.toLong())
        // Indexes are found by column name rather than assumed from the SELECT * order. A missing
        // column throws here, so the read fails before any wrong data is read.
        val _columnIndexOfDropId: Int = getColumnIndexOrThrow(_stmt, "drop_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "session_id")
        val _columnIndexOfRequesterId: Int = getColumnIndexOrThrow(_stmt, "requester_id")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfRequestedAt: Int = getColumnIndexOrThrow(_stmt, "requested_at")
        val _columnIndexOfConfirmedAt: Int = getColumnIndexOrThrow(_stmt, "confirmed_at")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completed_at")
        val _columnIndexOfRejectionReason: Int = getColumnIndexOrThrow(_stmt, "rejection_reason")
        val _result: PosCashDropEntity?
        if (_stmt.step()) {
          val _tmpDrop_id: Int
          // Ids are read as Long and narrowed with toInt() to fit the entity's Int fields.
          _tmpDrop_id = _stmt.getLong(_columnIndexOfDropId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpSession_id: Int
          _tmpSession_id = _stmt.getLong(_columnIndexOfSessionId).toInt()
          val _tmpRequester_id: Int
          _tmpRequester_id = _stmt.getLong(_columnIndexOfRequesterId).toInt()
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpStatus: String
          // status and requested_at are non-null in the entity, so they are read without a null
          // check.
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpRequested_at: Long
          _tmpRequested_at = _stmt.getLong(_columnIndexOfRequestedAt)
          val _tmpConfirmed_at: Long?
          if (_stmt.isNull(_columnIndexOfConfirmedAt)) {
            _tmpConfirmed_at = null
          } else {
            _tmpConfirmed_at = _stmt.getLong(_columnIndexOfConfirmedAt)
          }
          val _tmpCompleted_at: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompleted_at = null
          } else {
            _tmpCompleted_at = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          val _tmpRejection_reason: String?
          if (_stmt.isNull(_columnIndexOfRejectionReason)) {
            _tmpRejection_reason = null
          } else {
            _tmpRejection_reason = _stmt.getText(_columnIndexOfRejectionReason)
          }
          // The constructor arguments are positional, so they must stay in the entity's declared
          // field order.
          _result = PosCashDropEntity(_tmpDrop_id,_tmpOrg_id,_tmpSession_id,_tmpRequester_id,_tmpAmount,_tmpStatus,_tmpRequested_at,_tmpConfirmed_at,_tmpCompleted_at,_tmpRejection_reason)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or a read
        // throws.
        _stmt.close()
      }
    }
  }

  /**
   * Not a suspend function. It returns a Flow that runs its query on collection and again each
   * time pos_cash_drops is invalidated, and each run emits the full list.
   */
  public override fun getActiveDropsFlow(): Flow<List<PosCashDropEntity>> {
    // Only the exact strings 'pending' and 'confirmed' count as active, so other spellings or
    // cases are left out. Rows come newest first, so a drop requested at 2000 comes before one
    // requested at 1000.
    val _sql: String = "SELECT * FROM pos_cash_drops WHERE status IN ('pending', 'confirmed') ORDER BY requested_at DESC"
    // The table array names the table whose changes re-run the query. The false argument means the
    // query is not wrapped in a transaction.
    return createFlow(__db, false, arrayOf("pos_cash_drops")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfDropId: Int = getColumnIndexOrThrow(_stmt, "drop_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "session_id")
        val _columnIndexOfRequesterId: Int = getColumnIndexOrThrow(_stmt, "requester_id")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfRequestedAt: Int = getColumnIndexOrThrow(_stmt, "requested_at")
        val _columnIndexOfConfirmedAt: Int = getColumnIndexOrThrow(_stmt, "confirmed_at")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completed_at")
        val _columnIndexOfRejectionReason: Int = getColumnIndexOrThrow(_stmt, "rejection_reason")
        // An empty table, or one with no active drops, yields an empty list, never null.
        val _result: MutableList<PosCashDropEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PosCashDropEntity
          val _tmpDrop_id: Int
          _tmpDrop_id = _stmt.getLong(_columnIndexOfDropId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpSession_id: Int
          _tmpSession_id = _stmt.getLong(_columnIndexOfSessionId).toInt()
          val _tmpRequester_id: Int
          _tmpRequester_id = _stmt.getLong(_columnIndexOfRequesterId).toInt()
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpRequested_at: Long
          _tmpRequested_at = _stmt.getLong(_columnIndexOfRequestedAt)
          val _tmpConfirmed_at: Long?
          if (_stmt.isNull(_columnIndexOfConfirmedAt)) {
            _tmpConfirmed_at = null
          } else {
            _tmpConfirmed_at = _stmt.getLong(_columnIndexOfConfirmedAt)
          }
          val _tmpCompleted_at: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompleted_at = null
          } else {
            _tmpCompleted_at = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          val _tmpRejection_reason: String?
          if (_stmt.isNull(_columnIndexOfRejectionReason)) {
            _tmpRejection_reason = null
          } else {
            _tmpRejection_reason = _stmt.getText(_columnIndexOfRejectionReason)
          }
          _item = PosCashDropEntity(_tmpDrop_id,_tmpOrg_id,_tmpSession_id,_tmpRequester_id,_tmpAmount,_tmpStatus,_tmpRequested_at,_tmpConfirmed_at,_tmpCompleted_at,_tmpRejection_reason)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same filter and order (newest first) as the flow, as a one-shot read.
   */
  public override suspend fun getActiveDropsImmediate(): List<PosCashDropEntity> {
    val _sql: String = "SELECT * FROM pos_cash_drops WHERE status IN ('pending', 'confirmed') ORDER BY requested_at DESC"
    // Runs the query once, read-only. Unlike the flow, it does not see later changes to the table.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfDropId: Int = getColumnIndexOrThrow(_stmt, "drop_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "session_id")
        val _columnIndexOfRequesterId: Int = getColumnIndexOrThrow(_stmt, "requester_id")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfRequestedAt: Int = getColumnIndexOrThrow(_stmt, "requested_at")
        val _columnIndexOfConfirmedAt: Int = getColumnIndexOrThrow(_stmt, "confirmed_at")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completed_at")
        val _columnIndexOfRejectionReason: Int = getColumnIndexOrThrow(_stmt, "rejection_reason")
        val _result: MutableList<PosCashDropEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PosCashDropEntity
          val _tmpDrop_id: Int
          _tmpDrop_id = _stmt.getLong(_columnIndexOfDropId).toInt()
          val _tmpOrg_id: Int
          _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpSession_id: Int
          _tmpSession_id = _stmt.getLong(_columnIndexOfSessionId).toInt()
          val _tmpRequester_id: Int
          _tmpRequester_id = _stmt.getLong(_columnIndexOfRequesterId).toInt()
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpRequested_at: Long
          _tmpRequested_at = _stmt.getLong(_columnIndexOfRequestedAt)
          val _tmpConfirmed_at: Long?
          if (_stmt.isNull(_columnIndexOfConfirmedAt)) {
            _tmpConfirmed_at = null
          } else {
            _tmpConfirmed_at = _stmt.getLong(_columnIndexOfConfirmedAt)
          }
          val _tmpCompleted_at: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompleted_at = null
          } else {
            _tmpCompleted_at = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          val _tmpRejection_reason: String?
          if (_stmt.isNull(_columnIndexOfRejectionReason)) {
            _tmpRejection_reason = null
          } else {
            _tmpRejection_reason = _stmt.getText(_columnIndexOfRejectionReason)
          }
          _item = PosCashDropEntity(_tmpDrop_id,_tmpOrg_id,_tmpSession_id,_tmpRequester_id,_tmpAmount,_tmpStatus,_tmpRequested_at,_tmpConfirmed_at,_tmpCompleted_at,_tmpRejection_reason)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writes the given status and copies timestamp into completed_at for one drop. confirmed_at and
   * rejection_reason are left unchanged.
   */
  public override suspend fun updateDropStatus(
    dropId: Int,
    status: String,
    timestamp: Long,
  ): Unit {
    // The placeholders come in the order status, completed_at, drop_id, and the binding steps
    // below follow that order through _argIndex.
    val _sql: String = "UPDATE pos_cash_drops SET status = ?, completed_at = ? WHERE drop_id = ?"
    // Runs inside a write transaction, so the change commits as one unit and observers of
    // pos_cash_drops, such as getActiveDropsFlow, are re-queried.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, status)
        _argIndex = 2
        _stmt.bindLong(_argIndex, timestamp)
        _argIndex = 3
        _stmt.bindLong(_argIndex, dropId.toLong())
        // One step runs the UPDATE. A dropId with no matching row changes nothing and raises no
        // error, and the number of affected rows is not returned.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because every column maps to a primitive or String type, so no type
     * converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
