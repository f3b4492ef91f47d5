/*
 * Stores and reads stock-movement rows in the SQLite table org_stock_movements through Room. The
 * insert adapter built in init maps a StockMovementEntity's thirteen properties onto one INSERT OR
 * REPLACE statement, and both insert methods reuse it inside a write transaction. Every read
 * prepares a SELECT, binds its arguments by position, looks up column indices by name, then steps
 * through the rows building entities and closes the statement in a finally block. Suspending calls
 * run once through performSuspending, while the three Flow methods watch org_stock_movements and
 * run their query again whenever that table changes, including after clearAllMovements.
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

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class StockMovementDao_Impl(
  __db: RoomDatabase,
) : StockMovementDao {
  /**
   * The database every query and insert runs against; it is the only state the methods share, and
   * each call borrows a connection from it for the length of its block.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by both insert methods, so the SQL text and the binding order
   * are defined in one place.
   */
  private val __insertAdapterOfStockMovementEntity: EntityInsertAdapter<StockMovementEntity>
  init {
    this.__db = __db
    // The anonymous adapter supplies the statement text and the per-entity binding;
    // EntityInsertAdapter.insert prepares the statement, binds each entity and steps it.
    this.__insertAdapterOfStockMovementEntity = object : EntityInsertAdapter<StockMovementEntity>() {
      // A movement_id of 0 is stored as NULL so SQLite assigns a new key.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `org_stock_movements` (`movement_id`,`org_id`,`stock_id`,`item_id`,`batch_number`,`type`,`quantity`,`from_location`,`to_location`,`performed_by`,`notes`,`is_synced`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder positions 1 to 13 follow the column list in createQuery exactly, so adding,
      // removing or reordering a column means changing both together or values land in the wrong
      // column.
      protected override fun bind(statement: SQLiteStatement, entity: StockMovementEntity) {
        statement.bindLong(1, entity.movementId.toLong())
        statement.bindLong(2, entity.orgId.toLong())
        statement.bindLong(3, entity.stockId.toLong())
        statement.bindLong(4, entity.itemId.toLong())
        // A nullable property is copied to a local so the null check and the bind see the same
        // value; null is written as SQL NULL rather than as text.
        val _tmpBatchNumber: String? = entity.batchNumber
        if (_tmpBatchNumber == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpBatchNumber)
        }
        // type, fromLocation and createdAt are bound without a null check, so their properties
        // must be non-null Strings.
        statement.bindText(6, entity.type)
        statement.bindDouble(7, entity.quantity)
        // from_location is bound as text while to_location just below is bound as an integer,
        // which is why getBranchHistoryForStockFlow takes the branch in two forms.
        statement.bindText(8, entity.fromLocation)
        statement.bindLong(9, entity.toLocation.toLong())
        statement.bindLong(10, entity.performedBy.toLong())
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpNotes)
        }
        // is_synced is stored as an integer taken straight from the entity's Int, so a value such
        // as 1 or 0 goes in unchanged.
        statement.bindLong(12, entity.isSynced.toLong())
        statement.bindText(13, entity.createdAt)
      }
    }
  }

  /**
   * Runs as a write (not read-only) inside a transaction, so the rows are written as one unit and,
   * if one insert throws, the transaction is rolled back; an empty list writes nothing. With OR
   * REPLACE, an entity whose nonzero movement_id already exists replaces that row instead of
   * failing.
   */
  public override suspend fun insertMovements(movements: List<StockMovementEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfStockMovementEntity.insert(_connection, movements)
  }

  /**
   * Same path as insertMovements for a single entity; a movementId of 0 yields a new row whose key
   * SQLite picks.
   */
  public override suspend fun insertMovement(movement: StockMovementEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfStockMovementEntity.insert(_connection, movement)
  }

  /**
   * Returns rows whose stock_id equals stockId or whose item_id equals itemId, newest key first;
   * for stockId 5 and itemId 9, a row with stock 5 and item 2 and a row with stock 7 and item 9
   * are both returned.
   */
  public override suspend fun getMovementsForStockAndItem(stockId: Int, itemId: Int):
      List<StockMovementEntity> {
    val _sql: String =
        "SELECT * FROM org_stock_movements WHERE stock_id = ? OR item_id = ? ORDER BY movement_id DESC"
    // The flags ask for a read-only connection without a transaction, since the block only reads.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, stockId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, itemId.toLong())
        // Indices are resolved by name because SELECT * gives columns in table order; a column
        // missing from the result makes getColumnIndexOrThrow throw before any row is read.
        val _columnIndexOfMovementId: Int = getColumnIndexOrThrow(_stmt, "movement_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfStockId: Int = getColumnIndexOrThrow(_stmt, "stock_id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "item_id")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batch_number")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfFromLocation: Int = getColumnIndexOrThrow(_stmt, "from_location")
        val _columnIndexOfToLocation: Int = getColumnIndexOrThrow(_stmt, "to_location")
        val _columnIndexOfPerformedBy: Int = getColumnIndexOrThrow(_stmt, "performed_by")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "is_synced")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        // Stays empty, not null, when no row matches.
        val _result: MutableList<StockMovementEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: StockMovementEntity
          val _tmpMovementId: Int
          // Integer columns are read as Long and narrowed with toInt, which keeps only the low 32
          // bits, so a stored 4294967297 would come back as 1.
          _tmpMovementId = _stmt.getLong(_columnIndexOfMovementId).toInt()
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpStockId: Int
          _tmpStockId = _stmt.getLong(_columnIndexOfStockId).toInt()
          val _tmpItemId: Int
          _tmpItemId = _stmt.getLong(_columnIndexOfItemId).toInt()
          val _tmpBatchNumber: String?
          if (_stmt.isNull(_columnIndexOfBatchNumber)) {
            _tmpBatchNumber = null
          } else {
            _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpQuantity: Double
          _tmpQuantity = _stmt.getDouble(_columnIndexOfQuantity)
          val _tmpFromLocation: String
          _tmpFromLocation = _stmt.getText(_columnIndexOfFromLocation)
          val _tmpToLocation: Int
          _tmpToLocation = _stmt.getLong(_columnIndexOfToLocation).toInt()
          val _tmpPerformedBy: Int
          _tmpPerformedBy = _stmt.getLong(_columnIndexOfPerformedBy).toInt()
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpIsSynced: Int
          _tmpIsSynced = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          // Constructor arguments are passed in the same thirteen-column order used by the insert
          // binding.
          _item = StockMovementEntity(_tmpMovementId,_tmpOrgId,_tmpStockId,_tmpItemId,_tmpBatchNumber,_tmpType,_tmpQuantity,_tmpFromLocation,_tmpToLocation,_tmpPerformedBy,_tmpNotes,_tmpIsSynced,_tmpCreatedAt)
          _result.add(_item)
        }
        // The list is the block's value, so it becomes the suspend function's result.
        _result
      } finally {
        // Closing in finally frees the prepared statement even when binding, a column lookup or a
        // row read throws.
        _stmt.close()
      }
    }
  }

  /**
   * Emits every movement for one organisation and emits again after each change to
   * org_stock_movements; the SQL has no ORDER BY, so row order is whatever SQLite returns.
   */
  public override fun getAllMovementsFlow(orgId: Int): Flow<List<StockMovementEntity>> {
    val _sql: String = "SELECT * FROM org_stock_movements WHERE org_id = ?"
    // false means the query is not wrapped in a transaction; the array names the tables whose
    // changes retrigger the query.
    return createFlow(__db, false, arrayOf("org_stock_movements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId.toLong())
        // Column indices are looked up again on each emission because the block prepares a new
        // statement every time it runs.
        val _columnIndexOfMovementId: Int = getColumnIndexOrThrow(_stmt, "movement_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfStockId: Int = getColumnIndexOrThrow(_stmt, "stock_id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "item_id")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batch_number")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfFromLocation: Int = getColumnIndexOrThrow(_stmt, "from_location")
        val _columnIndexOfToLocation: Int = getColumnIndexOrThrow(_stmt, "to_location")
        val _columnIndexOfPerformedBy: Int = getColumnIndexOrThrow(_stmt, "performed_by")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "is_synced")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _result: MutableList<StockMovementEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: StockMovementEntity
          val _tmpMovementId: Int
          _tmpMovementId = _stmt.getLong(_columnIndexOfMovementId).toInt()
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpStockId: Int
          _tmpStockId = _stmt.getLong(_columnIndexOfStockId).toInt()
          val _tmpItemId: Int
          _tmpItemId = _stmt.getLong(_columnIndexOfItemId).toInt()
          val _tmpBatchNumber: String?
          if (_stmt.isNull(_columnIndexOfBatchNumber)) {
            _tmpBatchNumber = null
          } else {
            _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpQuantity: Double
          _tmpQuantity = _stmt.getDouble(_columnIndexOfQuantity)
          val _tmpFromLocation: String
          _tmpFromLocation = _stmt.getText(_columnIndexOfFromLocation)
          val _tmpToLocation: Int
          _tmpToLocation = _stmt.getLong(_columnIndexOfToLocation).toInt()
          val _tmpPerformedBy: Int
          _tmpPerformedBy = _stmt.getLong(_columnIndexOfPerformedBy).toInt()
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpIsSynced: Int
          _tmpIsSynced = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          _item = StockMovementEntity(_tmpMovementId,_tmpOrgId,_tmpStockId,_tmpItemId,_tmpBatchNumber,_tmpType,_tmpQuantity,_tmpFromLocation,_tmpToLocation,_tmpPerformedBy,_tmpNotes,_tmpIsSynced,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed after each emission, so nothing stays open between runs of the
        // flow.
        _stmt.close()
      }
    }
  }

  /**
   * Emits one stock's movements ordered by created_at, newest first, updating whenever the table
   * changes.
   */
  public override fun getHistoryForStock(stockId: Int): Flow<List<StockMovementEntity>> {
    // The line breaks and indentation inside the string are ignored by SQLite; only the tokens
    // matter.
    val _sql: String =
        "\n        SELECT * FROM org_stock_movements \n        WHERE stock_id = ? \n        ORDER BY created_at DESC\n    "
    // As in getAllMovementsFlow, this watches only org_stock_movements.
    return createFlow(__db, false, arrayOf("org_stock_movements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, stockId.toLong())
        val _columnIndexOfMovementId: Int = getColumnIndexOrThrow(_stmt, "movement_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfStockId: Int = getColumnIndexOrThrow(_stmt, "stock_id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "item_id")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batch_number")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfFromLocation: Int = getColumnIndexOrThrow(_stmt, "from_location")
        val _columnIndexOfToLocation: Int = getColumnIndexOrThrow(_stmt, "to_location")
        val _columnIndexOfPerformedBy: Int = getColumnIndexOrThrow(_stmt, "performed_by")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "is_synced")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _result: MutableList<StockMovementEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: StockMovementEntity
          val _tmpMovementId: Int
          _tmpMovementId = _stmt.getLong(_columnIndexOfMovementId).toInt()
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpStockId: Int
          _tmpStockId = _stmt.getLong(_columnIndexOfStockId).toInt()
          val _tmpItemId: Int
          _tmpItemId = _stmt.getLong(_columnIndexOfItemId).toInt()
          val _tmpBatchNumber: String?
          if (_stmt.isNull(_columnIndexOfBatchNumber)) {
            _tmpBatchNumber = null
          } else {
            _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpQuantity: Double
          _tmpQuantity = _stmt.getDouble(_columnIndexOfQuantity)
          val _tmpFromLocation: String
          _tmpFromLocation = _stmt.getText(_columnIndexOfFromLocation)
          val _tmpToLocation: Int
          _tmpToLocation = _stmt.getLong(_columnIndexOfToLocation).toInt()
          val _tmpPerformedBy: Int
          _tmpPerformedBy = _stmt.getLong(_columnIndexOfPerformedBy).toInt()
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpIsSynced: Int
          _tmpIsSynced = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          _item = StockMovementEntity(_tmpMovementId,_tmpOrgId,_tmpStockId,_tmpItemId,_tmpBatchNumber,_tmpType,_tmpQuantity,_tmpFromLocation,_tmpToLocation,_tmpPerformedBy,_tmpNotes,_tmpIsSynced,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is released whether row reading finishes or throws.
        _stmt.close()
      }
    }
  }

  /**
   * Emits movements of one stock in one organisation that left or arrived at a branch, newest
   * created_at first. Text values sort character by character, so for example "9" sorts after
   * "10".
   */
  public override fun getBranchHistoryForStockFlow(
    orgId: Int,
    stockId: Int,
    branchStr: String,
    branchId: Int,
  ): Flow<List<StockMovementEntity>> {
    val _sql: String =
        "\n    SELECT * FROM org_stock_movements \n    WHERE org_id = ? \n      AND stock_id = ? \n      AND (from_location = ? OR to_location = ?)\n    ORDER BY created_at DESC\n"
    return createFlow(__db, false, arrayOf("org_stock_movements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, stockId.toLong())
        _argIndex = 3
        // branchStr is compared with the text column from_location and branchId with the integer
        // column to_location, so the caller passes the same branch twice, for example "3" and 3,
        // to match rows moving from or to branch 3.
        _stmt.bindText(_argIndex, branchStr)
        _argIndex = 4
        // The four binds must keep the order of the four ? marks: org, stock, from location, to
        // location.
        _stmt.bindLong(_argIndex, branchId.toLong())
        val _columnIndexOfMovementId: Int = getColumnIndexOrThrow(_stmt, "movement_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfStockId: Int = getColumnIndexOrThrow(_stmt, "stock_id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "item_id")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batch_number")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfFromLocation: Int = getColumnIndexOrThrow(_stmt, "from_location")
        val _columnIndexOfToLocation: Int = getColumnIndexOrThrow(_stmt, "to_location")
        val _columnIndexOfPerformedBy: Int = getColumnIndexOrThrow(_stmt, "performed_by")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "is_synced")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _result: MutableList<StockMovementEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: StockMovementEntity
          val _tmpMovementId: Int
          _tmpMovementId = _stmt.getLong(_columnIndexOfMovementId).toInt()
          val _tmpOrgId: Int
          _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          val _tmpStockId: Int
          _tmpStockId = _stmt.getLong(_columnIndexOfStockId).toInt()
          val _tmpItemId: Int
          _tmpItemId = _stmt.getLong(_columnIndexOfItemId).toInt()
          val _tmpBatchNumber: String?
          if (_stmt.isNull(_columnIndexOfBatchNumber)) {
            _tmpBatchNumber = null
          } else {
            _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpQuantity: Double
          _tmpQuantity = _stmt.getDouble(_columnIndexOfQuantity)
          val _tmpFromLocation: String
          _tmpFromLocation = _stmt.getText(_columnIndexOfFromLocation)
          val _tmpToLocation: Int
          _tmpToLocation = _stmt.getLong(_columnIndexOfToLocation).toInt()
          val _tmpPerformedBy: Int
          _tmpPerformedBy = _stmt.getLong(_columnIndexOfPerformedBy).toInt()
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpIsSynced: Int
          _tmpIsSynced = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          _item = StockMovementEntity(_tmpMovementId,_tmpOrgId,_tmpStockId,_tmpItemId,_tmpBatchNumber,_tmpType,_tmpQuantity,_tmpFromLocation,_tmpToLocation,_tmpPerformedBy,_tmpNotes,_tmpIsSynced,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing here keeps one emission's statement from outliving its run.
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row in the table for all organisations, inside a write transaction; each flow
   * above then runs its query again and emits an empty list.
   */
  public override suspend fun clearAllMovements(): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM org_stock_movements"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // A single step is enough because DELETE returns no rows; the statement finishes in one
      // call.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Lists the type converter classes this DAO depends on.
   */
  public companion object {
    /**
     * Empty because every column maps directly to an Int, Double or String property and needs no
     * converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
