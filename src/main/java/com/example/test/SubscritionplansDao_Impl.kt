/*
 * Implements SubscritionplansDao on a Room database by moving SubscritonPlanEntity values into and
 * out of the `subscritionplans` table. Writes go through one insert adapter built in init, whose
 * bind fills twelve positional placeholders. Reads follow one pattern: prepare the SQL, bind
 * arguments, resolve column indexes by name, step through rows, build entities, then close the
 * statement in a finally block. Suspend methods run through performSuspending with read-only and
 * transaction flags, while getPlanByIdFlow uses createFlow, which re-runs its query whenever the
 * table changes. Booleans are stored as 0/1 integers and a missing description as SQL NULL.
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

@Suppress("ADAPTER_CLASS_NOT_IN_SCOPE")
public class SubscritionplansDao_Impl(
  __db: RoomDatabase,
) : SubscritionplansDao {
  /**
   * Shared by every method; all queries, writes and the observed flow get their connections
   * through this database.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by insertPlan and insertAll, so its SQL and binding rules apply
   * to both single and bulk inserts.
   */
  private val __insertAdapterOfSubscritonPlanEntity: EntityInsertAdapter<SubscritonPlanEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfSubscritonPlanEntity = object : EntityInsertAdapter<SubscritonPlanEntity>() {
      // OR REPLACE means a uniqueness conflict, such as a repeated key, overwrites the existing
      // row instead of failing the insert. The column order here fixes the placeholder numbers
      // used in bind.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `subscritionplans` (`plan_id`,`plan_name`,`description`,`price_monthly`,`price_weekly`,`max_users`,`max_branches`,`max_terminals`,`has_mra_sync`,`has_offline_pos`,`is_active`,`grace_period_days`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder indexes are 1-based and follow the column list above, so adding or reordering
      // a column means renumbering every bind call after it.
      protected override fun bind(statement: SQLiteStatement, entity: SubscritonPlanEntity) {
        statement.bindLong(1, entity.plan_id.toLong())
        statement.bindText(2, entity.plan_name)
        // The nullable description gets an explicit bindNull so that a Kotlin null is stored as
        // SQL NULL rather than as text.
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpDescription)
        }
        statement.bindDouble(4, entity.price_monthly)
        statement.bindDouble(5, entity.price_weekly)
        statement.bindLong(6, entity.max_users.toLong())
        statement.bindLong(7, entity.max_branches.toLong())
        statement.bindLong(8, entity.max_terminals.toLong())
        // Booleans are written as integers: has_mra_sync = true binds 1 and false binds 0. The
        // readers below turn any nonzero value back into true.
        val _tmp: Int = if (entity.has_mra_sync) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        val _tmp_1: Int = if (entity.has_offline_pos) 1 else 0
        statement.bindLong(10, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.is_active) 1 else 0
        statement.bindLong(11, _tmp_2.toLong())
        // Every Int field is widened to Long because SQLiteStatement only binds 64-bit integers.
        statement.bindLong(12, entity.grace_period_days.toLong())
      }
    }
  }

  /**
   * The flags are read-only = false and in-transaction = true, so the single insert runs as a
   * write inside its own transaction.
   */
  public override suspend fun insertPlan(plan: SubscritonPlanEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSubscritonPlanEntity.insert(_connection, plan)
  }

  /**
   * The whole list is written inside one transaction, so an exception on any item rolls back the
   * items already inserted in that call.
   */
  public override suspend fun insertAll(plans: List<SubscritonPlanEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSubscritonPlanEntity.insert(_connection, plans)
  }

  /**
   * Runs as a read-only query with no transaction and returns null when no row matches planId.
   */
  public override suspend fun getPlanById(planId: Int): SubscritonPlanEntity? {
    // LIMIT 1 stops the query after the first match, even if several rows had the same plan_id.
    val _sql: String = "SELECT * FROM subscritionplans WHERE plan_id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binds planId to the single placeholder at position 1.
        _stmt.bindLong(_argIndex, planId.toLong())
        // Column positions are looked up by name before stepping, so the mapping still works if
        // SELECT * returns columns in another order. A column missing from the table makes the
        // lookup throw.
        val _columnIndexOfPlanId: Int = getColumnIndexOrThrow(_stmt, "plan_id")
        val _columnIndexOfPlanName: Int = getColumnIndexOrThrow(_stmt, "plan_name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfPriceMonthly: Int = getColumnIndexOrThrow(_stmt, "price_monthly")
        val _columnIndexOfPriceWeekly: Int = getColumnIndexOrThrow(_stmt, "price_weekly")
        val _columnIndexOfMaxUsers: Int = getColumnIndexOrThrow(_stmt, "max_users")
        val _columnIndexOfMaxBranches: Int = getColumnIndexOrThrow(_stmt, "max_branches")
        val _columnIndexOfMaxTerminals: Int = getColumnIndexOrThrow(_stmt, "max_terminals")
        val _columnIndexOfHasMraSync: Int = getColumnIndexOrThrow(_stmt, "has_mra_sync")
        val _columnIndexOfHasOfflinePos: Int = getColumnIndexOrThrow(_stmt, "has_offline_pos")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfGracePeriodDays: Int = getColumnIndexOrThrow(_stmt, "grace_period_days")
        val _result: SubscritonPlanEntity?
        if (_stmt.step()) {
          val _tmpPlan_id: Int
          _tmpPlan_id = _stmt.getLong(_columnIndexOfPlanId).toInt()
          val _tmpPlan_name: String
          _tmpPlan_name = _stmt.getText(_columnIndexOfPlanName)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpPrice_monthly: Double
          _tmpPrice_monthly = _stmt.getDouble(_columnIndexOfPriceMonthly)
          val _tmpPrice_weekly: Double
          _tmpPrice_weekly = _stmt.getDouble(_columnIndexOfPriceWeekly)
          val _tmpMax_users: Int
          _tmpMax_users = _stmt.getLong(_columnIndexOfMaxUsers).toInt()
          val _tmpMax_branches: Int
          _tmpMax_branches = _stmt.getLong(_columnIndexOfMaxBranches).toInt()
          val _tmpMax_terminals: Int
          _tmpMax_terminals = _stmt.getLong(_columnIndexOfMaxTerminals).toInt()
          val _tmpHas_mra_sync: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasMraSync).toInt()
          // Any nonzero stored value reads as true; for example, a stored 2 gives has_mra_sync =
          // true.
          _tmpHas_mra_sync = _tmp != 0
          val _tmpHas_offline_pos: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfHasOfflinePos).toInt()
          _tmpHas_offline_pos = _tmp_1 != 0
          val _tmpIs_active: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIs_active = _tmp_2 != 0
          val _tmpGrace_period_days: Int
          _tmpGrace_period_days = _stmt.getLong(_columnIndexOfGracePeriodDays).toInt()
          // The arguments are positional and must stay in the same order as SubscritonPlanEntity's
          // constructor parameters.
          _result = SubscritonPlanEntity(_tmpPlan_id,_tmpPlan_name,_tmpDescription,_tmpPrice_monthly,_tmpPrice_weekly,_tmpMax_users,_tmpMax_branches,_tmpMax_terminals,_tmpHas_mra_sync,_tmpHas_offline_pos,_tmpIs_active,_tmpGrace_period_days)
        } else {
          _result = null
        }
        _result
      } finally {
        // The finally block closes the statement even when binding or mapping throws partway.
        _stmt.close()
      }
    }
  }

  /**
   * Returns a Flow that runs the query when collected and again each time the table is written. If
   * planId is null, NULL is bound, and `plan_id = NULL` never matches in SQL, so the flow then
   * emits null.
   */
  public override fun getPlanByIdFlow(planId: Int?): Flow<SubscritonPlanEntity?> {
    val _sql: String = "SELECT * FROM subscritionplans WHERE plan_id = ?"
    // The table-name array tells Room which table's changes should re-run this query. The false
    // flag means the query does not run inside a transaction.
    return createFlow(__db, false, arrayOf("subscritionplans")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The nullable parameter needs an explicit bindNull branch, because bindLong takes only a
        // non-null Long.
        if (planId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, planId.toLong())
        }
        val _columnIndexOfPlanId: Int = getColumnIndexOrThrow(_stmt, "plan_id")
        val _columnIndexOfPlanName: Int = getColumnIndexOrThrow(_stmt, "plan_name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfPriceMonthly: Int = getColumnIndexOrThrow(_stmt, "price_monthly")
        val _columnIndexOfPriceWeekly: Int = getColumnIndexOrThrow(_stmt, "price_weekly")
        val _columnIndexOfMaxUsers: Int = getColumnIndexOrThrow(_stmt, "max_users")
        val _columnIndexOfMaxBranches: Int = getColumnIndexOrThrow(_stmt, "max_branches")
        val _columnIndexOfMaxTerminals: Int = getColumnIndexOrThrow(_stmt, "max_terminals")
        val _columnIndexOfHasMraSync: Int = getColumnIndexOrThrow(_stmt, "has_mra_sync")
        val _columnIndexOfHasOfflinePos: Int = getColumnIndexOrThrow(_stmt, "has_offline_pos")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfGracePeriodDays: Int = getColumnIndexOrThrow(_stmt, "grace_period_days")
        val _result: SubscritonPlanEntity?
        if (_stmt.step()) {
          val _tmpPlan_id: Int
          _tmpPlan_id = _stmt.getLong(_columnIndexOfPlanId).toInt()
          val _tmpPlan_name: String
          _tmpPlan_name = _stmt.getText(_columnIndexOfPlanName)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpPrice_monthly: Double
          _tmpPrice_monthly = _stmt.getDouble(_columnIndexOfPriceMonthly)
          val _tmpPrice_weekly: Double
          _tmpPrice_weekly = _stmt.getDouble(_columnIndexOfPriceWeekly)
          val _tmpMax_users: Int
          _tmpMax_users = _stmt.getLong(_columnIndexOfMaxUsers).toInt()
          val _tmpMax_branches: Int
          _tmpMax_branches = _stmt.getLong(_columnIndexOfMaxBranches).toInt()
          val _tmpMax_terminals: Int
          _tmpMax_terminals = _stmt.getLong(_columnIndexOfMaxTerminals).toInt()
          val _tmpHas_mra_sync: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasMraSync).toInt()
          _tmpHas_mra_sync = _tmp != 0
          val _tmpHas_offline_pos: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfHasOfflinePos).toInt()
          _tmpHas_offline_pos = _tmp_1 != 0
          val _tmpIs_active: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIs_active = _tmp_2 != 0
          val _tmpGrace_period_days: Int
          _tmpGrace_period_days = _stmt.getLong(_columnIndexOfGracePeriodDays).toInt()
          // The same positional constructor order applies here as in getPlanById.
          _result = SubscritonPlanEntity(_tmpPlan_id,_tmpPlan_name,_tmpDescription,_tmpPrice_monthly,_tmpPrice_weekly,_tmpMax_users,_tmpMax_branches,_tmpMax_terminals,_tmpHas_mra_sync,_tmpHas_offline_pos,_tmpIs_active,_tmpGrace_period_days)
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
   * The result is unordered because the SQL has no ORDER BY. When nothing passes the filter, the
   * result is an empty list rather than null.
   */
  public override suspend fun getAllPlans(): List<SubscritonPlanEntity> {
    // Both conditions must hold: a row with plan_id 1 is excluded whatever its name, and a row
    // named 'Free' is excluded whatever its id. For example, (2, 'Free') and (1, 'Pro') are both
    // dropped.
    val _sql: String = "SELECT * FROM subscritionplans WHERE plan_id != 1 AND plan_name != 'Free'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfPlanId: Int = getColumnIndexOrThrow(_stmt, "plan_id")
        val _columnIndexOfPlanName: Int = getColumnIndexOrThrow(_stmt, "plan_name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfPriceMonthly: Int = getColumnIndexOrThrow(_stmt, "price_monthly")
        val _columnIndexOfPriceWeekly: Int = getColumnIndexOrThrow(_stmt, "price_weekly")
        val _columnIndexOfMaxUsers: Int = getColumnIndexOrThrow(_stmt, "max_users")
        val _columnIndexOfMaxBranches: Int = getColumnIndexOrThrow(_stmt, "max_branches")
        val _columnIndexOfMaxTerminals: Int = getColumnIndexOrThrow(_stmt, "max_terminals")
        val _columnIndexOfHasMraSync: Int = getColumnIndexOrThrow(_stmt, "has_mra_sync")
        val _columnIndexOfHasOfflinePos: Int = getColumnIndexOrThrow(_stmt, "has_offline_pos")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfGracePeriodDays: Int = getColumnIndexOrThrow(_stmt, "grace_period_days")
        // The list is filled in the order SQLite returns the rows.
        val _result: MutableList<SubscritonPlanEntity> = mutableListOf()
        // Each step() call advances one row and returns false after the last row, which ends the
        // loop.
        while (_stmt.step()) {
          val _item: SubscritonPlanEntity
          val _tmpPlan_id: Int
          _tmpPlan_id = _stmt.getLong(_columnIndexOfPlanId).toInt()
          val _tmpPlan_name: String
          _tmpPlan_name = _stmt.getText(_columnIndexOfPlanName)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpPrice_monthly: Double
          _tmpPrice_monthly = _stmt.getDouble(_columnIndexOfPriceMonthly)
          val _tmpPrice_weekly: Double
          _tmpPrice_weekly = _stmt.getDouble(_columnIndexOfPriceWeekly)
          val _tmpMax_users: Int
          _tmpMax_users = _stmt.getLong(_columnIndexOfMaxUsers).toInt()
          val _tmpMax_branches: Int
          _tmpMax_branches = _stmt.getLong(_columnIndexOfMaxBranches).toInt()
          val _tmpMax_terminals: Int
          _tmpMax_terminals = _stmt.getLong(_columnIndexOfMaxTerminals).toInt()
          val _tmpHas_mra_sync: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfHasMraSync).toInt()
          _tmpHas_mra_sync = _tmp != 0
          val _tmpHas_offline_pos: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfHasOfflinePos).toInt()
          _tmpHas_offline_pos = _tmp_1 != 0
          val _tmpIs_active: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsActive).toInt()
          _tmpIs_active = _tmp_2 != 0
          val _tmpGrace_period_days: Int
          _tmpGrace_period_days = _stmt.getLong(_columnIndexOfGracePeriodDays).toInt()
          // A fresh entity is built for each row and added to the result list.
          _item = SubscritonPlanEntity(_tmpPlan_id,_tmpPlan_name,_tmpDescription,_tmpPrice_monthly,_tmpPrice_weekly,_tmpMax_users,_tmpMax_branches,_tmpMax_terminals,_tmpHas_mra_sync,_tmpHas_offline_pos,_tmpIs_active,_tmpGrace_period_days)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs as a write in a transaction and removes every row. step() is called once because a DELETE
   * returns no rows to iterate.
   */
  public override suspend fun deleteAllPlans(): Unit {
    val _sql: String = "DELETE FROM subscritionplans"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A single step executes the statement. Its return value is ignored because DELETE
        // produces no result rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs exactly the same DELETE as deleteAllPlans with the same flags, so calling either one
   * empties the table.
   */
  public override suspend fun deleteAll(): Unit {
    val _sql: String = "DELETE FROM subscritionplans"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Holds the list of type converters this class needs, which other Room code can query without
   * creating an instance.
   */
  public companion object {
    /**
     * Empty because every column maps straight to Long, Double or text bindings, with booleans
     * handled inline as 0/1.
     */
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}
