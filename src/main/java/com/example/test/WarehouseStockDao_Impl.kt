/*
 * Maps rows of the org_warehouse_stock table to WarehouseStockEntity objects through Room's
 * connection-level API, and writes those rows back. Each query prepares its SQL on a connection
 * from performSuspending or createFlow, binds its single parameter, and looks up column positions
 * by name once. It then steps through the rows, building one entity per row, and closes the
 * statement in a finally block. The suspend methods run once per call, while the Flow methods run
 * again whenever Room reports a write to one of the tables they watch. The database handle and the
 * insert adapter are set once in init and shared by every method.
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
 * Implements WarehouseStockDao on Room over org_warehouse_stock.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class WarehouseStockDao_Impl(
  __db: RoomDatabase,
) : WarehouseStockDao {
  /**
   * Database handle passed to every performSuspending, performInTransactionSuspending and
   * createFlow call; it supplies the connections and the table-change tracking that drives the
   * flows.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for every insert call; how rows are bound and how conflicts are
   * handled is decided inside WarehouseStockDaoInsertAdapter, not here.
   */
  private val __insertAdapterOfWarehouseStockEntity: EntityInsertAdapter<WarehouseStockEntity>

  /**
   * Both fields are assigned here, before any DAO method can run, so no method ever sees them
   * uninitialised.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfWarehouseStockEntity = WarehouseStockDaoInsertAdapter()
  }

  /**
   * The false and true arguments mean a write connection inside a transaction. The whole list is
   * inserted as one unit, so an exception on a later row rolls back the earlier rows of the same
   * call.
   */
  public override suspend fun insertWarehouseStocks(stocks: List<WarehouseStockEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWarehouseStockEntity.insert(_connection, stocks)
  }

  public override suspend fun clearLocalWarehouseStock(orgId: Int): Unit {
    // The WHERE clause removes every row of that org at once. Rows whose org_id is NULL are never
    // matched, because NULL = ? is not true in SQL. For example, orgId 7 clears all org 7 rows and
    // leaves org 8 untouched. A call that matches nothing is not an error.
    val _sql: String = "DELETE FROM org_warehouse_stock WHERE org_id = ?"
    // Write connection in a transaction, the same mode as the insert, so the delete commits or
    // rolls back as a single step.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // SQLite parameter indexes start at 1, and this statement has exactly one placeholder, so
        // index 1 is the only binding.
        var _argIndex: Int = 1
        // Widening Int to Long is exact for every orgId, so the bound value always equals the
        // argument.
        _stmt.bindLong(_argIndex, orgId.toLong())
        // A single step runs the DELETE. Its Boolean result is ignored because a DELETE returns no
        // rows.
        _stmt.step()
      } finally {
        // Closing in finally releases the prepared statement even when binding or stepping throws.
        _stmt.close()
      }
    }
  }

  /**
   * Runs the interface's own default body inside one transaction. Every DAO call made from that
   * body shares the transaction, and an exception anywhere rolls all of them back.
   */
  public override suspend fun updateWarehouseReflection(stocks: List<WarehouseStockEntity>): Unit = performInTransactionSuspending(__db) {
    // The qualified super call reaches the interface default. A plain call would re-enter this
    // override and recurse without end.
    super@WarehouseStockDao_Impl.updateWarehouseReflection(stocks)
  }

  /**
   * Returns a Flow that queries only when collected. It emits the full sorted list for the org and
   * runs again after each Room write to org_warehouse_stock, so collectors get a fresh list, not a
   * diff.
   */
  public override fun getWarehouseStockFlow(orgId: Int): Flow<List<WarehouseStockEntity>> {
    // With SQLite's default BINARY collation, NULL item names sort first and uppercase letters
    // sort before lowercase. For example, names null, "apple" and "Bolts" come out as null,
    // "Bolts", "apple".
    val _sql: String = "SELECT * FROM org_warehouse_stock WHERE org_id = ? ORDER BY item_name ASC"
    // The table array decides what triggers a new emission. Only writes to org_warehouse_stock
    // cause this query to run again.
    return createFlow(__db, false, arrayOf("org_warehouse_stock")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId.toLong())
        // Positions are resolved by name once, before the first step, and reused for every row, so
        // the order of columns in SELECT * does not matter. A column missing from the result makes
        // getColumnIndexOrThrow throw before any row is read.
        val _columnIndexOfStockId: Int = getColumnIndexOrThrow(_stmt, "stock_id")
        val _columnIndexOfItemName: Int = getColumnIndexOrThrow(_stmt, "item_name")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "created_by")
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "site_id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "item_id")
        val _columnIndexOfBarcode: Int = getColumnIndexOrThrow(_stmt, "barcode")
        val _columnIndexOfQrCode: Int = getColumnIndexOrThrow(_stmt, "qr_code")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batch_number")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiry_date")
        val _columnIndexOfTotalQuantity: Int = getColumnIndexOrThrow(_stmt, "total_quantity")
        val _columnIndexOfProductImg: Int = getColumnIndexOrThrow(_stmt, "product_img")
        val _columnIndexOfSupplier: Int = getColumnIndexOrThrow(_stmt, "supplier")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfMraSubmissionId: Int = getColumnIndexOrThrow(_stmt, "mra_submission_id")
        val _columnIndexOfSubmittedAt: Int = getColumnIndexOrThrow(_stmt, "submitted_at")
        val _columnIndexOfMinStockLevel: Int = getColumnIndexOrThrow(_stmt, "min_stock_level")
        val _columnIndexOfCostPrice: Int = getColumnIndexOrThrow(_stmt, "cost_price")
        val _columnIndexOfUom: Int = getColumnIndexOrThrow(_stmt, "uom")
        val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "last_updated")
        // Starts empty. If no row matches the org, the flow emits an empty list, never null.
        val _result: MutableList<WarehouseStockEntity> = mutableListOf()
        // step returns true while a row is available and false after the last one, which ends the
        // loop.
        while (_stmt.step()) {
          val _item: WarehouseStockEntity
          val _tmpStockId: Int
          // stock_id is read with no null check. The Long is narrowed with toInt, which keeps only
          // the low 32 bits, so a stored value beyond the Int range would wrap.
          _tmpStockId = _stmt.getLong(_columnIndexOfStockId).toInt()
          val _tmpItemName: String?
          if (_stmt.isNull(_columnIndexOfItemName)) {
            _tmpItemName = null
          } else {
            _tmpItemName = _stmt.getText(_columnIndexOfItemName)
          }
          // The isNull check keeps a NULL org_id as null. Calling getLong alone would turn NULL
          // into 0 and make it look like a real id.
          val _tmpOrgId: Int?
          if (_stmt.isNull(_columnIndexOfOrgId)) {
            _tmpOrgId = null
          } else {
            _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          }
          val _tmpCreatedBy: Int?
          if (_stmt.isNull(_columnIndexOfCreatedBy)) {
            _tmpCreatedBy = null
          } else {
            _tmpCreatedBy = _stmt.getLong(_columnIndexOfCreatedBy).toInt()
          }
          // Text columns that can be NULL use the same check, so a NULL value reaches the entity
          // as null rather than through getText.
          val _tmpSiteId: String?
          if (_stmt.isNull(_columnIndexOfSiteId)) {
            _tmpSiteId = null
          } else {
            _tmpSiteId = _stmt.getText(_columnIndexOfSiteId)
          }
          val _tmpItemId: Int?
          if (_stmt.isNull(_columnIndexOfItemId)) {
            _tmpItemId = null
          } else {
            _tmpItemId = _stmt.getLong(_columnIndexOfItemId).toInt()
          }
          val _tmpBarcode: String?
          if (_stmt.isNull(_columnIndexOfBarcode)) {
            _tmpBarcode = null
          } else {
            _tmpBarcode = _stmt.getText(_columnIndexOfBarcode)
          }
          val _tmpQrCode: String?
          if (_stmt.isNull(_columnIndexOfQrCode)) {
            _tmpQrCode = null
          } else {
            _tmpQrCode = _stmt.getText(_columnIndexOfQrCode)
          }
          val _tmpBatchNumber: String?
          if (_stmt.isNull(_columnIndexOfBatchNumber)) {
            _tmpBatchNumber = null
          } else {
            _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          }
          val _tmpExpiryDate: String?
          if (_stmt.isNull(_columnIndexOfExpiryDate)) {
            _tmpExpiryDate = null
          } else {
            _tmpExpiryDate = _stmt.getText(_columnIndexOfExpiryDate)
          }
          val _tmpTotalQuantity: Double
          // total_quantity is read with no null check. Under SQLite's conversion rules a NULL here
          // would read as 0.0.
          _tmpTotalQuantity = _stmt.getDouble(_columnIndexOfTotalQuantity)
          val _tmpProductImg: String?
          if (_stmt.isNull(_columnIndexOfProductImg)) {
            _tmpProductImg = null
          } else {
            _tmpProductImg = _stmt.getText(_columnIndexOfProductImg)
          }
          val _tmpSupplier: String?
          if (_stmt.isNull(_columnIndexOfSupplier)) {
            _tmpSupplier = null
          } else {
            _tmpSupplier = _stmt.getText(_columnIndexOfSupplier)
          }
          val _tmpStatus: String
          // status and uom are read without an isNull check because the entity takes them as
          // non-null String.
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpIsActive: Int
          // is_active is narrowed from Long to Int in the same way as stock_id, with no null
          // check.
          _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpMraSubmissionId: String?
          if (_stmt.isNull(_columnIndexOfMraSubmissionId)) {
            _tmpMraSubmissionId = null
          } else {
            _tmpMraSubmissionId = _stmt.getText(_columnIndexOfMraSubmissionId)
          }
          val _tmpSubmittedAt: String?
          if (_stmt.isNull(_columnIndexOfSubmittedAt)) {
            _tmpSubmittedAt = null
          } else {
            _tmpSubmittedAt = _stmt.getText(_columnIndexOfSubmittedAt)
          }
          val _tmpMinStockLevel: Double
          // min_stock_level is non-null in the entity and is read straight as a Double.
          _tmpMinStockLevel = _stmt.getDouble(_columnIndexOfMinStockLevel)
          val _tmpCostPrice: Double?
          if (_stmt.isNull(_columnIndexOfCostPrice)) {
            _tmpCostPrice = null
          } else {
            // cost_price keeps NULL apart from 0.0, so a missing cost is not confused with a free
            // item.
            _tmpCostPrice = _stmt.getDouble(_columnIndexOfCostPrice)
          }
          val _tmpUom: String
          _tmpUom = _stmt.getText(_columnIndexOfUom)
          val _tmpLastUpdated: Long
          // last_updated keeps the full Long, with no narrowing, unlike the Int columns.
          _tmpLastUpdated = _stmt.getLong(_columnIndexOfLastUpdated)
          // The arguments are positional. Their order must match WarehouseStockEntity's
          // constructor exactly, because several neighbouring parameters share a type, such as the
          // runs of String? values, and a swap would still compile.
          _item = WarehouseStockEntity(_tmpStockId,_tmpItemName,_tmpOrgId,_tmpCreatedBy,_tmpSiteId,_tmpItemId,_tmpBarcode,_tmpQrCode,_tmpBatchNumber,_tmpExpiryDate,_tmpTotalQuantity,_tmpProductImg,_tmpSupplier,_tmpStatus,_tmpIsActive,_tmpMraSubmissionId,_tmpSubmittedAt,_tmpMinStockLevel,_tmpCostPrice,_tmpUom,_tmpLastUpdated)
          _result.add(_item)
        }
        // The last expression of the lambda is the value that the flow emits for this run of the
        // query.
        _result
      } finally {
        // The statement is closed on every exit path, including when an exception ends the row
        // loop early.
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same SQL, the same watched table and the same row mapping as getWarehouseStockFlow,
   * so both emit equal lists for the same orgId. Changing one method does not change the other.
   */
  public override fun getBranchStockFlow(orgId: Int): Flow<List<WarehouseStockEntity>> {
    val _sql: String = "SELECT * FROM org_warehouse_stock WHERE org_id = ? ORDER BY item_name ASC"
    // Like the warehouse flow, this query runs without a transaction and only against
    // org_warehouse_stock.
    return createFlow(__db, false, arrayOf("org_warehouse_stock")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId.toLong())
        // Column positions are looked up once per run of the query, not once per row. A rename in
        // the schema makes this throw on the first emission.
        val _columnIndexOfStockId: Int = getColumnIndexOrThrow(_stmt, "stock_id")
        val _columnIndexOfItemName: Int = getColumnIndexOrThrow(_stmt, "item_name")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "created_by")
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "site_id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "item_id")
        val _columnIndexOfBarcode: Int = getColumnIndexOrThrow(_stmt, "barcode")
        val _columnIndexOfQrCode: Int = getColumnIndexOrThrow(_stmt, "qr_code")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batch_number")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiry_date")
        val _columnIndexOfTotalQuantity: Int = getColumnIndexOrThrow(_stmt, "total_quantity")
        val _columnIndexOfProductImg: Int = getColumnIndexOrThrow(_stmt, "product_img")
        val _columnIndexOfSupplier: Int = getColumnIndexOrThrow(_stmt, "supplier")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfMraSubmissionId: Int = getColumnIndexOrThrow(_stmt, "mra_submission_id")
        val _columnIndexOfSubmittedAt: Int = getColumnIndexOrThrow(_stmt, "submitted_at")
        val _columnIndexOfMinStockLevel: Int = getColumnIndexOrThrow(_stmt, "min_stock_level")
        val _columnIndexOfCostPrice: Int = getColumnIndexOrThrow(_stmt, "cost_price")
        val _columnIndexOfUom: Int = getColumnIndexOrThrow(_stmt, "uom")
        val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "last_updated")
        // A fresh list is built on every run of the query, so an emitted list is never changed by
        // a later write.
        val _result: MutableList<WarehouseStockEntity> = mutableListOf()
        // Every matching row becomes one entity in SQL order, so the list follows the ORDER BY
        // item_name ASC sorting.
        while (_stmt.step()) {
          val _item: WarehouseStockEntity
          val _tmpStockId: Int
          _tmpStockId = _stmt.getLong(_columnIndexOfStockId).toInt()
          val _tmpItemName: String?
          if (_stmt.isNull(_columnIndexOfItemName)) {
            _tmpItemName = null
          } else {
            _tmpItemName = _stmt.getText(_columnIndexOfItemName)
          }
          val _tmpOrgId: Int?
          if (_stmt.isNull(_columnIndexOfOrgId)) {
            _tmpOrgId = null
          } else {
            _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          }
          val _tmpCreatedBy: Int?
          if (_stmt.isNull(_columnIndexOfCreatedBy)) {
            _tmpCreatedBy = null
          } else {
            _tmpCreatedBy = _stmt.getLong(_columnIndexOfCreatedBy).toInt()
          }
          val _tmpSiteId: String?
          if (_stmt.isNull(_columnIndexOfSiteId)) {
            _tmpSiteId = null
          } else {
            _tmpSiteId = _stmt.getText(_columnIndexOfSiteId)
          }
          val _tmpItemId: Int?
          if (_stmt.isNull(_columnIndexOfItemId)) {
            _tmpItemId = null
          } else {
            _tmpItemId = _stmt.getLong(_columnIndexOfItemId).toInt()
          }
          val _tmpBarcode: String?
          if (_stmt.isNull(_columnIndexOfBarcode)) {
            _tmpBarcode = null
          } else {
            _tmpBarcode = _stmt.getText(_columnIndexOfBarcode)
          }
          val _tmpQrCode: String?
          if (_stmt.isNull(_columnIndexOfQrCode)) {
            _tmpQrCode = null
          } else {
            _tmpQrCode = _stmt.getText(_columnIndexOfQrCode)
          }
          val _tmpBatchNumber: String?
          if (_stmt.isNull(_columnIndexOfBatchNumber)) {
            _tmpBatchNumber = null
          } else {
            _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          }
          val _tmpExpiryDate: String?
          if (_stmt.isNull(_columnIndexOfExpiryDate)) {
            _tmpExpiryDate = null
          } else {
            _tmpExpiryDate = _stmt.getText(_columnIndexOfExpiryDate)
          }
          val _tmpTotalQuantity: Double
          _tmpTotalQuantity = _stmt.getDouble(_columnIndexOfTotalQuantity)
          val _tmpProductImg: String?
          if (_stmt.isNull(_columnIndexOfProductImg)) {
            _tmpProductImg = null
          } else {
            _tmpProductImg = _stmt.getText(_columnIndexOfProductImg)
          }
          val _tmpSupplier: String?
          if (_stmt.isNull(_columnIndexOfSupplier)) {
            _tmpSupplier = null
          } else {
            _tmpSupplier = _stmt.getText(_columnIndexOfSupplier)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpIsActive: Int
          _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpMraSubmissionId: String?
          if (_stmt.isNull(_columnIndexOfMraSubmissionId)) {
            _tmpMraSubmissionId = null
          } else {
            _tmpMraSubmissionId = _stmt.getText(_columnIndexOfMraSubmissionId)
          }
          val _tmpSubmittedAt: String?
          if (_stmt.isNull(_columnIndexOfSubmittedAt)) {
            _tmpSubmittedAt = null
          } else {
            _tmpSubmittedAt = _stmt.getText(_columnIndexOfSubmittedAt)
          }
          val _tmpMinStockLevel: Double
          _tmpMinStockLevel = _stmt.getDouble(_columnIndexOfMinStockLevel)
          val _tmpCostPrice: Double?
          if (_stmt.isNull(_columnIndexOfCostPrice)) {
            _tmpCostPrice = null
          } else {
            _tmpCostPrice = _stmt.getDouble(_columnIndexOfCostPrice)
          }
          val _tmpUom: String
          _tmpUom = _stmt.getText(_columnIndexOfUom)
          val _tmpLastUpdated: Long
          _tmpLastUpdated = _stmt.getLong(_columnIndexOfLastUpdated)
          // Same positional constructor call as in getWarehouseStockFlow. Both must be kept in
          // step with the entity's parameter order.
          _item = WarehouseStockEntity(_tmpStockId,_tmpItemName,_tmpOrgId,_tmpCreatedBy,_tmpSiteId,_tmpItemId,_tmpBarcode,_tmpQrCode,_tmpBatchNumber,_tmpExpiryDate,_tmpTotalQuantity,_tmpProductImg,_tmpSupplier,_tmpStatus,_tmpIsActive,_tmpMraSubmissionId,_tmpSubmittedAt,_tmpMinStockLevel,_tmpCostPrice,_tmpUom,_tmpLastUpdated)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the row with the given stock_id, or null when none exists. LIMIT 1 means at most one
   * row is ever read, even if several rows had the same id.
   */
  public override suspend fun getWarehouseStockById(id: Int): WarehouseStockEntity? {
    val _sql: String = "SELECT * FROM org_warehouse_stock WHERE stock_id = ? LIMIT 1"
    // The true and false arguments mean a read-only connection with no transaction, which fits a
    // single SELECT.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Only one placeholder, the id, is bound before the column lookup.
        _stmt.bindLong(_argIndex, id.toLong())
        val _columnIndexOfStockId: Int = getColumnIndexOrThrow(_stmt, "stock_id")
        val _columnIndexOfItemName: Int = getColumnIndexOrThrow(_stmt, "item_name")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "created_by")
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "site_id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "item_id")
        val _columnIndexOfBarcode: Int = getColumnIndexOrThrow(_stmt, "barcode")
        val _columnIndexOfQrCode: Int = getColumnIndexOrThrow(_stmt, "qr_code")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batch_number")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiry_date")
        val _columnIndexOfTotalQuantity: Int = getColumnIndexOrThrow(_stmt, "total_quantity")
        val _columnIndexOfProductImg: Int = getColumnIndexOrThrow(_stmt, "product_img")
        val _columnIndexOfSupplier: Int = getColumnIndexOrThrow(_stmt, "supplier")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfMraSubmissionId: Int = getColumnIndexOrThrow(_stmt, "mra_submission_id")
        val _columnIndexOfSubmittedAt: Int = getColumnIndexOrThrow(_stmt, "submitted_at")
        val _columnIndexOfMinStockLevel: Int = getColumnIndexOrThrow(_stmt, "min_stock_level")
        val _columnIndexOfCostPrice: Int = getColumnIndexOrThrow(_stmt, "cost_price")
        val _columnIndexOfUom: Int = getColumnIndexOrThrow(_stmt, "uom")
        val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "last_updated")
        // Declared as val and assigned exactly once, in either the row branch or the empty branch,
        // so every path leaves it set.
        val _result: WarehouseStockEntity?
        if (_stmt.step()) {
          val _tmpStockId: Int
          _tmpStockId = _stmt.getLong(_columnIndexOfStockId).toInt()
          val _tmpItemName: String?
          if (_stmt.isNull(_columnIndexOfItemName)) {
            _tmpItemName = null
          } else {
            _tmpItemName = _stmt.getText(_columnIndexOfItemName)
          }
          val _tmpOrgId: Int?
          if (_stmt.isNull(_columnIndexOfOrgId)) {
            _tmpOrgId = null
          } else {
            _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          }
          val _tmpCreatedBy: Int?
          if (_stmt.isNull(_columnIndexOfCreatedBy)) {
            _tmpCreatedBy = null
          } else {
            _tmpCreatedBy = _stmt.getLong(_columnIndexOfCreatedBy).toInt()
          }
          val _tmpSiteId: String?
          if (_stmt.isNull(_columnIndexOfSiteId)) {
            _tmpSiteId = null
          } else {
            _tmpSiteId = _stmt.getText(_columnIndexOfSiteId)
          }
          val _tmpItemId: Int?
          if (_stmt.isNull(_columnIndexOfItemId)) {
            _tmpItemId = null
          } else {
            _tmpItemId = _stmt.getLong(_columnIndexOfItemId).toInt()
          }
          val _tmpBarcode: String?
          if (_stmt.isNull(_columnIndexOfBarcode)) {
            _tmpBarcode = null
          } else {
            _tmpBarcode = _stmt.getText(_columnIndexOfBarcode)
          }
          val _tmpQrCode: String?
          if (_stmt.isNull(_columnIndexOfQrCode)) {
            _tmpQrCode = null
          } else {
            _tmpQrCode = _stmt.getText(_columnIndexOfQrCode)
          }
          val _tmpBatchNumber: String?
          if (_stmt.isNull(_columnIndexOfBatchNumber)) {
            _tmpBatchNumber = null
          } else {
            _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          }
          val _tmpExpiryDate: String?
          if (_stmt.isNull(_columnIndexOfExpiryDate)) {
            _tmpExpiryDate = null
          } else {
            _tmpExpiryDate = _stmt.getText(_columnIndexOfExpiryDate)
          }
          val _tmpTotalQuantity: Double
          _tmpTotalQuantity = _stmt.getDouble(_columnIndexOfTotalQuantity)
          val _tmpProductImg: String?
          if (_stmt.isNull(_columnIndexOfProductImg)) {
            _tmpProductImg = null
          } else {
            _tmpProductImg = _stmt.getText(_columnIndexOfProductImg)
          }
          val _tmpSupplier: String?
          if (_stmt.isNull(_columnIndexOfSupplier)) {
            _tmpSupplier = null
          } else {
            _tmpSupplier = _stmt.getText(_columnIndexOfSupplier)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpIsActive: Int
          _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpMraSubmissionId: String?
          if (_stmt.isNull(_columnIndexOfMraSubmissionId)) {
            _tmpMraSubmissionId = null
          } else {
            _tmpMraSubmissionId = _stmt.getText(_columnIndexOfMraSubmissionId)
          }
          val _tmpSubmittedAt: String?
          if (_stmt.isNull(_columnIndexOfSubmittedAt)) {
            _tmpSubmittedAt = null
          } else {
            _tmpSubmittedAt = _stmt.getText(_columnIndexOfSubmittedAt)
          }
          val _tmpMinStockLevel: Double
          _tmpMinStockLevel = _stmt.getDouble(_columnIndexOfMinStockLevel)
          val _tmpCostPrice: Double?
          if (_stmt.isNull(_columnIndexOfCostPrice)) {
            _tmpCostPrice = null
          } else {
            _tmpCostPrice = _stmt.getDouble(_columnIndexOfCostPrice)
          }
          val _tmpUom: String
          _tmpUom = _stmt.getText(_columnIndexOfUom)
          val _tmpLastUpdated: Long
          _tmpLastUpdated = _stmt.getLong(_columnIndexOfLastUpdated)
          // Only the first step is taken. A second matching row, if there were one, would not be
          // read.
          _result = WarehouseStockEntity(_tmpStockId,_tmpItemName,_tmpOrgId,_tmpCreatedBy,_tmpSiteId,_tmpItemId,_tmpBarcode,_tmpQrCode,_tmpBatchNumber,_tmpExpiryDate,_tmpTotalQuantity,_tmpProductImg,_tmpSupplier,_tmpStatus,_tmpIsActive,_tmpMraSubmissionId,_tmpSubmittedAt,_tmpMinStockLevel,_tmpCostPrice,_tmpUom,_tmpLastUpdated)
        } else {
          // No row for this id gives null, not an exception.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * remainingBalance reads balance_qty; an item with no movements has a NULL sum, read as 0.0.
   */
  public override fun getExhaustedArchiveStock(orgId: Int): Flow<List<StockWithBalance>> {
    // The subquery adds up quantity per item_id over every row of org_stock_movements. The LEFT
    // JOIN keeps each stock row of the org, and WHERE keeps only those whose sum is at most zero
    // or missing. For example, item 5 with movements +10, -4 and -6 sums to 0 and is listed. Item
    // 6 with +10 and -4 sums to 6 and is left out. Item 7 with no movements gets NULL and is
    // listed. A stock row whose item_id is NULL never matches the join, so it is listed too.
    val _sql: String = """
    |    SELECT w.*, b.balance_qty 
    |    FROM org_warehouse_stock w
    |    LEFT JOIN (
    |        SELECT item_id, SUM(quantity) as balance_qty
    |        FROM org_stock_movements
    |        GROUP BY item_id
    |    ) b ON w.item_id = b.item_id
    |    WHERE w.org_id = ? AND (b.balance_qty <= 0 OR b.balance_qty IS NULL)
    |    ORDER BY w.item_name ASC
    """.trimMargin()
    // Two tables are watched, so a new movement that pushes an item's sum to zero or below changes
    // the emitted list even when no stock row was written.
    return createFlow(__db, false, arrayOf("org_warehouse_stock", "org_stock_movements")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, orgId.toLong())
        // The query selects only b.balance_qty from the subquery, so the result has a single
        // item_id column, from w.*, and each name lookup here finds exactly one column.
        val _columnIndexOfStockId: Int = getColumnIndexOrThrow(_stmt, "stock_id")
        val _columnIndexOfItemName: Int = getColumnIndexOrThrow(_stmt, "item_name")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "created_by")
        val _columnIndexOfSiteId: Int = getColumnIndexOrThrow(_stmt, "site_id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "item_id")
        val _columnIndexOfBarcode: Int = getColumnIndexOrThrow(_stmt, "barcode")
        val _columnIndexOfQrCode: Int = getColumnIndexOrThrow(_stmt, "qr_code")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batch_number")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiry_date")
        val _columnIndexOfTotalQuantity: Int = getColumnIndexOrThrow(_stmt, "total_quantity")
        val _columnIndexOfProductImg: Int = getColumnIndexOrThrow(_stmt, "product_img")
        val _columnIndexOfSupplier: Int = getColumnIndexOrThrow(_stmt, "supplier")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfMraSubmissionId: Int = getColumnIndexOrThrow(_stmt, "mra_submission_id")
        val _columnIndexOfSubmittedAt: Int = getColumnIndexOrThrow(_stmt, "submitted_at")
        val _columnIndexOfMinStockLevel: Int = getColumnIndexOrThrow(_stmt, "min_stock_level")
        val _columnIndexOfCostPrice: Int = getColumnIndexOrThrow(_stmt, "cost_price")
        val _columnIndexOfUom: Int = getColumnIndexOrThrow(_stmt, "uom")
        val _columnIndexOfLastUpdated: Int = getColumnIndexOrThrow(_stmt, "last_updated")
        // This is the only column that does not come from org_warehouse_stock. It is the alias
        // given to the SUM in the subquery.
        val _columnIndexOfRemainingBalance: Int = getColumnIndexOrThrow(_stmt, "balance_qty")
        val _result: MutableList<StockWithBalance> = mutableListOf()
        while (_stmt.step()) {
          val _item: StockWithBalance
          val _tmpStockId: Int
          _tmpStockId = _stmt.getLong(_columnIndexOfStockId).toInt()
          val _tmpItemName: String?
          if (_stmt.isNull(_columnIndexOfItemName)) {
            _tmpItemName = null
          } else {
            _tmpItemName = _stmt.getText(_columnIndexOfItemName)
          }
          val _tmpOrgId: Int?
          if (_stmt.isNull(_columnIndexOfOrgId)) {
            _tmpOrgId = null
          } else {
            _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
          }
          val _tmpCreatedBy: Int?
          if (_stmt.isNull(_columnIndexOfCreatedBy)) {
            _tmpCreatedBy = null
          } else {
            _tmpCreatedBy = _stmt.getLong(_columnIndexOfCreatedBy).toInt()
          }
          val _tmpSiteId: String?
          if (_stmt.isNull(_columnIndexOfSiteId)) {
            _tmpSiteId = null
          } else {
            _tmpSiteId = _stmt.getText(_columnIndexOfSiteId)
          }
          val _tmpItemId: Int?
          if (_stmt.isNull(_columnIndexOfItemId)) {
            _tmpItemId = null
          } else {
            _tmpItemId = _stmt.getLong(_columnIndexOfItemId).toInt()
          }
          val _tmpBarcode: String?
          if (_stmt.isNull(_columnIndexOfBarcode)) {
            _tmpBarcode = null
          } else {
            _tmpBarcode = _stmt.getText(_columnIndexOfBarcode)
          }
          val _tmpQrCode: String?
          if (_stmt.isNull(_columnIndexOfQrCode)) {
            _tmpQrCode = null
          } else {
            _tmpQrCode = _stmt.getText(_columnIndexOfQrCode)
          }
          val _tmpBatchNumber: String?
          if (_stmt.isNull(_columnIndexOfBatchNumber)) {
            _tmpBatchNumber = null
          } else {
            _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          }
          val _tmpExpiryDate: String?
          if (_stmt.isNull(_columnIndexOfExpiryDate)) {
            _tmpExpiryDate = null
          } else {
            _tmpExpiryDate = _stmt.getText(_columnIndexOfExpiryDate)
          }
          val _tmpTotalQuantity: Double
          _tmpTotalQuantity = _stmt.getDouble(_columnIndexOfTotalQuantity)
          val _tmpProductImg: String?
          if (_stmt.isNull(_columnIndexOfProductImg)) {
            _tmpProductImg = null
          } else {
            _tmpProductImg = _stmt.getText(_columnIndexOfProductImg)
          }
          val _tmpSupplier: String?
          if (_stmt.isNull(_columnIndexOfSupplier)) {
            _tmpSupplier = null
          } else {
            _tmpSupplier = _stmt.getText(_columnIndexOfSupplier)
          }
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpIsActive: Int
          _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpMraSubmissionId: String?
          if (_stmt.isNull(_columnIndexOfMraSubmissionId)) {
            _tmpMraSubmissionId = null
          } else {
            _tmpMraSubmissionId = _stmt.getText(_columnIndexOfMraSubmissionId)
          }
          val _tmpSubmittedAt: String?
          if (_stmt.isNull(_columnIndexOfSubmittedAt)) {
            _tmpSubmittedAt = null
          } else {
            _tmpSubmittedAt = _stmt.getText(_columnIndexOfSubmittedAt)
          }
          val _tmpMinStockLevel: Double
          _tmpMinStockLevel = _stmt.getDouble(_columnIndexOfMinStockLevel)
          val _tmpCostPrice: Double?
          if (_stmt.isNull(_columnIndexOfCostPrice)) {
            _tmpCostPrice = null
          } else {
            _tmpCostPrice = _stmt.getDouble(_columnIndexOfCostPrice)
          }
          val _tmpUom: String
          _tmpUom = _stmt.getText(_columnIndexOfUom)
          val _tmpLastUpdated: Long
          _tmpLastUpdated = _stmt.getLong(_columnIndexOfLastUpdated)
          // The entity part is built from the w.* columns in the same way as in the plain stock
          // queries, so the same constructor-order rule applies.
          val _tmpStock: WarehouseStockEntity
          _tmpStock = WarehouseStockEntity(_tmpStockId,_tmpItemName,_tmpOrgId,_tmpCreatedBy,_tmpSiteId,_tmpItemId,_tmpBarcode,_tmpQrCode,_tmpBatchNumber,_tmpExpiryDate,_tmpTotalQuantity,_tmpProductImg,_tmpSupplier,_tmpStatus,_tmpIsActive,_tmpMraSubmissionId,_tmpSubmittedAt,_tmpMinStockLevel,_tmpCostPrice,_tmpUom,_tmpLastUpdated)
          val _tmpRemainingBalance: Double
          // A negative sum passes through unchanged. For example, movements +5 and -8 give -3.0.
          _tmpRemainingBalance = _stmt.getDouble(_columnIndexOfRemainingBalance)
          // Each result pairs one stock row with its computed balance. Several stock rows with the
          // same item_id each receive the same sum.
          _item = StockWithBalance(_tmpStock,_tmpRemainingBalance)
          _result.add(_item)
        }
        // Emits an empty list when no stock row of the org is exhausted, and never null.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column maps directly to Int, Long, Double or String, so
     * no type converter classes are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
