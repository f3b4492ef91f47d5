/*
 * Implements ProductDao on a Room database, mapping product rows, per-branch detail rows and
 * quick-sale shortcut rows into OrgItem, ItemBranchDetails, FullProduct and FullQuickSaleProduct
 * objects. Writes go through three upsert adapters built once in init, and each write call runs in
 * a write transaction. One-shot reads prepare a statement, bind arguments by position, look up
 * column indexes by name, step, map the row and close the statement in a finally block. Observable
 * reads return Flows that rerun their query when the listed tables change, and the paged inventory
 * query is handed unexecuted to BranchInventoryPagingSource. The joined queries give every
 * item_branch_details column a details_ alias so it cannot clash with org_items.* columns of the
 * same name, such as item_id and is_active.
 */
package com.example.test

import androidx.paging.PagingSource
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Silences compiler warnings about casts, unchecked casts, underscore-prefixed local names and
 * redundant projections; it has no effect at run time.
 */
@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION"])
public class ProductDao_Impl(
  __db: RoomDatabase,
) : ProductDao {
  /**
   * The one database every statement, transaction and Flow in this class runs against. It is set
   * once in init and never reassigned, and it is internal, so code in the same module can reach it
   * through this instance.
   */
  internal val __db: RoomDatabase

  /**
   * Pairs an insert adapter with an update adapter for OrgItem. An upsert first tries to insert a
   * row and, when the insert hits a primary-key or unique conflict, updates the existing row
   * instead of failing.
   */
  private val __upsertAdapterOfOrgItem: EntityUpsertAdapter<OrgItem>

  /**
   * Shared by both syncBranchDetails and syncItemBranchDetails, so both methods write
   * ItemBranchDetails rows in exactly the same way.
   */
  private val __upsertAdapterOfItemBranchDetails: EntityUpsertAdapter<ItemBranchDetails>

  /**
   * Upsert adapter for QuickSaleItem shortcut rows. It uses the same rule as the others: insert,
   * or update when the key already exists.
   */
  private val __upsertAdapterOfQuickSaleItem: EntityUpsertAdapter<QuickSaleItem>

  /**
   * Runs once per instance, so the adapters are created once and reused by every sync call instead
   * of being rebuilt per call.
   */
  init {
    this.__db = __db
    this.__upsertAdapterOfOrgItem = EntityUpsertAdapter<OrgItem>(OrgItemInsertAdapter(),
        OrgItemUpdateAdapter())
    this.__upsertAdapterOfItemBranchDetails =
        EntityUpsertAdapter<ItemBranchDetails>(ItemBranchDetailsInsertAdapter(),
        ItemBranchDetailsUpdateAdapter())
    this.__upsertAdapterOfQuickSaleItem = EntityUpsertAdapter<QuickSaleItem>(QuickSaleItemInsertAdapter(),
        QuickSaleItemUpdateAdapter())
  }

  /**
   * The false/true arguments to performSuspending make this a write in a transaction. The whole
   * list is upserted atomically, so if one row throws, the transaction rolls back and none of the
   * list is kept. An empty list opens and commits a transaction that writes nothing.
   */
  public override suspend fun syncOrgItems(items: List<OrgItem>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfOrgItem.upsert(_connection, items)
  }

  /**
   * Has the same body as syncItemBranchDetails. The two are separate methods, so changing one does
   * not change the other.
   */
  public override suspend fun syncBranchDetails(details: List<ItemBranchDetails>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfItemBranchDetails.upsert(_connection, details)
  }

  /**
   * Behaves exactly like syncBranchDetails: same adapter, same transaction mode, same upsert rule.
   */
  public override suspend fun syncItemBranchDetails(details: List<ItemBranchDetails>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfItemBranchDetails.upsert(_connection, details)
  }

  /**
   * Upserts shortcut rows in one write transaction, so a failure part-way through leaves none of
   * the batch applied.
   */
  public override suspend fun syncQuickSaleShortcuts(shortcuts: List<QuickSaleItem>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfQuickSaleItem.upsert(_connection, shortcuts)
  }

  /**
   * Builds the SQL and an argument binder but does not run the query; the returned PagingSource
   * runs it for each page. Rows must be in the given branch, active, not deleted and have quantity
   * above zero. When the search text is non-empty, rows must also match it in the name or the
   * identifier code.
   */
  public override fun getBranchInventoryPaged(branchId: Int, searchQuery: String): PagingSource<Int, FullProduct> {
    // Sorted by item_name ascending. SQLite sorts NULL first in ascending order, so items without
    // a name lead the list. trimMargin strips each line up to its leading pipe.
    val _sql: String = """
        |
        |        SELECT org_items.*, 
        |               item_branch_details.item_id AS details_item_id,
        |               item_branch_details.stock_id AS details_stock_id,
        |               item_branch_details.branch_id AS details_branch_id,
        |               item_branch_details.sell_price AS details_sell_price,
        |               item_branch_details.buy_price AS details_buy_price,
        |               item_branch_details.product_img AS details_product_img,
        |               item_branch_details.quantity AS details_quantity,
        |               item_branch_details.min_threshold AS details_min_threshold,
        |               item_branch_details.is_pinned AS details_is_pinned,
        |               item_branch_details.tax_type AS details_tax_type,
        |               item_branch_details.exclusive_price AS details_exclusive_price,
        |               item_branch_details.vat_amount AS details_vat_amount,
        |               item_branch_details.return_days AS details_return_days,
        |               item_branch_details.policy_label AS details_policy_label,
        |               item_branch_details.can_be_returned AS details_can_be_returned,
        |               item_branch_details.extra_cost_total AS details_extra_cost_total,
        |               item_branch_details.cost_per_unit AS details_cost_per_unit,
        |               item_branch_details.profit_percent AS details_profit_percent,
        |               item_branch_details.total_cost_value AS details_total_cost_value,
        |               item_branch_details.expiry_date AS details_expiry_date,
        |               item_branch_details.qr_code AS details_qr_code,
        |               item_branch_details.is_active AS details_is_active
        |        FROM org_items 
        |        INNER JOIN item_branch_details ON org_items.item_id = item_branch_details.item_id 
        |        WHERE item_branch_details.branch_id = ? 
        |        AND org_items.is_active = 1 
        |        AND org_items.is_deleted = 0
        |        AND item_branch_details.quantity > 0.0
        |        AND (
        |            ? = '' 
        |            OR org_items.item_name LIKE '%' || ? || '%' 
        |            OR org_items.identifier_code LIKE '%' || ? || '%'
        |        )
        |        ORDER BY org_items.item_name ASC
        |    
        """.trimMargin()
    // The lambda binds the four placeholders in the order they appear in the SQL. The two table
    // names passed after __db are the two tables the query reads.
    return BranchInventoryPagingSource(RoomRawQuery(_sql) { _stmt ->
      var _argIndex: Int = 1
      // Placeholder 1 is the branch filter; the Int is widened to Long for binding.
      _stmt.bindLong(_argIndex, branchId.toLong())
      _argIndex = 2
      // The same search text fills placeholders 2, 3 and 4: the emptiness test, the name pattern
      // and the code pattern. With "" the test '' = '' is true, so every in-stock row passes. With
      // "mil", LIKE '%mil%' matches "Milk" because SQLite's LIKE ignores ASCII case. Any % or _
      // typed by the user also acts as a wildcard.
      _stmt.bindText(_argIndex, searchQuery)
      _argIndex = 3
      // Placeholder 3 feeds the item_name pattern. If placeholders are reordered in the SQL, these
      // indexes must move with them.
      _stmt.bindText(_argIndex, searchQuery)
      _argIndex = 4
      // Placeholder 4 feeds the identifier_code pattern; a match on either pattern is enough.
      _stmt.bindText(_argIndex, searchQuery)
    }, this, __db, "org_items", "item_branch_details")
  }

  /**
   * Finds one product for a scanned or typed code in a branch and returns null when nothing
   * matches. Unlike the paged query, it checks only org_items.is_active. A deleted-flagged item or
   * one with zero or negative quantity can still be returned.
   */
  public override suspend fun findProductByCode(code: String, branchId: Int): FullProduct? {
    val _sql: String = """
        |
        |        SELECT org_items.*, 
        |               item_branch_details.item_id AS details_item_id,
        |               item_branch_details.stock_id AS details_stock_id,
        |               item_branch_details.branch_id AS details_branch_id,
        |               item_branch_details.sell_price AS details_sell_price,
        |               item_branch_details.buy_price AS details_buy_price,
        |               item_branch_details.product_img AS details_product_img,
        |               item_branch_details.quantity AS details_quantity,
        |               item_branch_details.min_threshold AS details_min_threshold,
        |               item_branch_details.is_pinned AS details_is_pinned,
        |               item_branch_details.tax_type AS details_tax_type,
        |               item_branch_details.exclusive_price AS details_exclusive_price,
        |               item_branch_details.vat_amount AS details_vat_amount,
        |               item_branch_details.return_days AS details_return_days,
        |               item_branch_details.policy_label AS details_policy_label,
        |               item_branch_details.can_be_returned AS details_can_be_returned,
        |               item_branch_details.extra_cost_total AS details_extra_cost_total,
        |               item_branch_details.cost_per_unit AS details_cost_per_unit,
        |               item_branch_details.profit_percent AS details_profit_percent,
        |               item_branch_details.total_cost_value AS details_total_cost_value,
        |               item_branch_details.expiry_date AS details_expiry_date,
        |               item_branch_details.qr_code AS details_qr_code,
        |               item_branch_details.is_active AS details_is_active
        |        FROM org_items 
        |        INNER JOIN item_branch_details ON org_items.item_id = item_branch_details.item_id 
        |        WHERE TRIM(org_items.identifier_code) = TRIM(?) 
        |        AND item_branch_details.branch_id = ?
        |        AND org_items.is_active = 1 
        |        LIMIT 1
        |    
        """.trimMargin()
    // The true/true arguments make this a read-only call inside a transaction. The statement is
    // closed in finally, so it is released even when binding, a column lookup or the mapping
    // throws.
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The code is bound to TRIM(?), and the stored code is trimmed too, so surrounding spaces
        // on either side are ignored. For example, " 4006 " matches a stored "4006 ".
        _stmt.bindText(_argIndex, code)
        _argIndex = 2
        _stmt.bindLong(_argIndex, branchId.toLong())
        // All column indexes are resolved once, before stepping. getColumnIndexOrThrow throws if a
        // name is missing from the result, for example when an alias in the SQL is renamed without
        // changing it here.
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "item_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfGradeLevel: Int = getColumnIndexOrThrow(_stmt, "grade_level")
        val _columnIndexOfItemType: Int = getColumnIndexOrThrow(_stmt, "item_type")
        val _columnIndexOfItemName: Int = getColumnIndexOrThrow(_stmt, "item_name")
        val _columnIndexOfIdentifierCode: Int = getColumnIndexOrThrow(_stmt, "identifier_code")
        val _columnIndexOfMraProductCode: Int = getColumnIndexOrThrow(_stmt, "mra_product_code")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batch_number")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "is_deleted")
        // Looked up through the details_ alias. A plain "item_id" lookup would reach the org_items
        // column from org_items.*, not the details one.
        val _columnIndexOfItemId_1: Int = getColumnIndexOrThrow(_stmt, "details_item_id")
        val _columnIndexOfStockId: Int = getColumnIndexOrThrow(_stmt, "details_stock_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "details_branch_id")
        val _columnIndexOfSellPrice: Int = getColumnIndexOrThrow(_stmt, "details_sell_price")
        val _columnIndexOfBuyPrice: Int = getColumnIndexOrThrow(_stmt, "details_buy_price")
        val _columnIndexOfProductImg: Int = getColumnIndexOrThrow(_stmt, "details_product_img")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "details_quantity")
        val _columnIndexOfMinThreshold: Int = getColumnIndexOrThrow(_stmt, "details_min_threshold")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "details_is_pinned")
        val _columnIndexOfTaxType: Int = getColumnIndexOrThrow(_stmt, "details_tax_type")
        val _columnIndexOfExclusivePrice: Int = getColumnIndexOrThrow(_stmt, "details_exclusive_price")
        val _columnIndexOfVatAmount: Int = getColumnIndexOrThrow(_stmt, "details_vat_amount")
        val _columnIndexOfReturnDays: Int = getColumnIndexOrThrow(_stmt, "details_return_days")
        val _columnIndexOfPolicyLabel: Int = getColumnIndexOrThrow(_stmt, "details_policy_label")
        val _columnIndexOfCanBeReturned: Int = getColumnIndexOrThrow(_stmt, "details_can_be_returned")
        val _columnIndexOfExtraCostTotal: Int = getColumnIndexOrThrow(_stmt, "details_extra_cost_total")
        val _columnIndexOfCostPerUnit: Int = getColumnIndexOrThrow(_stmt, "details_cost_per_unit")
        val _columnIndexOfProfitPercent: Int = getColumnIndexOrThrow(_stmt, "details_profit_percent")
        val _columnIndexOfTotalCostValue: Int = getColumnIndexOrThrow(_stmt, "details_total_cost_value")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "details_expiry_date")
        val _columnIndexOfQrCode: Int = getColumnIndexOrThrow(_stmt, "details_qr_code")
        val _columnIndexOfIsActive_1: Int = getColumnIndexOrThrow(_stmt, "details_is_active")
        // step() returns true only when a row exists. LIMIT 1 keeps it to at most one row, but
        // with no ORDER BY, which row wins among several matches is not fixed.
        val _result: FullProduct?
        if (_stmt.step()) {
          val _tmpItem: OrgItem
          val _tmpItem_id: Int
          // toInt() keeps the low 32 bits of the Long, so a stored 2147483648 would come back as
          // -2147483648. Every Int column in this class is read this way.
          _tmpItem_id = _stmt.getLong(_columnIndexOfItemId).toInt()
          val _tmpOrg_id: Int?
          if (_stmt.isNull(_columnIndexOfOrgId)) {
            _tmpOrg_id = null
          } else {
            _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          }
          val _tmpCategory_id: Int?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategory_id = null
          } else {
            _tmpCategory_id = _stmt.getLong(_columnIndexOfCategoryId).toInt()
          }
          val _tmpGrade_level: Int
          // grade_level, item_type, is_active and is_deleted are read without a null check, so
          // this mapping expects those columns to always hold a value.
          _tmpGrade_level = _stmt.getLong(_columnIndexOfGradeLevel).toInt()
          val _tmpItem_type: String
          // item_type comes from org_items.*; it is a different column from the itemType alias
          // used in the quick-sale query.
          _tmpItem_type = _stmt.getText(_columnIndexOfItemType)
          val _tmpItem_name: String?
          if (_stmt.isNull(_columnIndexOfItemName)) {
            _tmpItem_name = null
          } else {
            _tmpItem_name = _stmt.getText(_columnIndexOfItemName)
          }
          val _tmpIdentifier_code: String?
          if (_stmt.isNull(_columnIndexOfIdentifierCode)) {
            _tmpIdentifier_code = null
          } else {
            _tmpIdentifier_code = _stmt.getText(_columnIndexOfIdentifierCode)
          }
          val _tmpMra_product_code: String?
          if (_stmt.isNull(_columnIndexOfMraProductCode)) {
            _tmpMra_product_code = null
          } else {
            _tmpMra_product_code = _stmt.getText(_columnIndexOfMraProductCode)
          }
          val _tmpBatch_number: String?
          if (_stmt.isNull(_columnIndexOfBatchNumber)) {
            _tmpBatch_number = null
          } else {
            _tmpBatch_number = _stmt.getText(_columnIndexOfBatchNumber)
          }
          val _tmpIs_active: Int
          _tmpIs_active = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpIs_deleted: Int
          _tmpIs_deleted = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          // The constructor arguments are positional, so their order must follow OrgItem's
          // parameter order exactly. A swap between two Int fields would compile but store wrong
          // values.
          _tmpItem =
              OrgItem(_tmpItem_id,_tmpOrg_id,_tmpCategory_id,_tmpGrade_level,_tmpItem_type,_tmpItem_name,_tmpIdentifier_code,_tmpMra_product_code,_tmpBatch_number,_tmpIs_active,_tmpIs_deleted)
          val _tmpDetails: ItemBranchDetails
          val _tmpItem_id_1: Int
          _tmpItem_id_1 = _stmt.getLong(_columnIndexOfItemId_1).toInt()
          val _tmpStock_id: Int?
          if (_stmt.isNull(_columnIndexOfStockId)) {
            _tmpStock_id = null
          } else {
            _tmpStock_id = _stmt.getLong(_columnIndexOfStockId).toInt()
          }
          val _tmpBranch_id: Int
          _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpSell_price: Double?
          if (_stmt.isNull(_columnIndexOfSellPrice)) {
            _tmpSell_price = null
          } else {
            _tmpSell_price = _stmt.getDouble(_columnIndexOfSellPrice)
          }
          val _tmpBuy_price: Double?
          if (_stmt.isNull(_columnIndexOfBuyPrice)) {
            _tmpBuy_price = null
          } else {
            _tmpBuy_price = _stmt.getDouble(_columnIndexOfBuyPrice)
          }
          val _tmpProduct_img: String?
          if (_stmt.isNull(_columnIndexOfProductImg)) {
            _tmpProduct_img = null
          } else {
            _tmpProduct_img = _stmt.getText(_columnIndexOfProductImg)
          }
          val _tmpQuantity: Double
          // Quantity is a Double, so fractional stock such as 2.5 round-trips unchanged.
          _tmpQuantity = _stmt.getDouble(_columnIndexOfQuantity)
          val _tmpMin_threshold: Int
          _tmpMin_threshold = _stmt.getLong(_columnIndexOfMinThreshold).toInt()
          val _tmpIs_pinned: Int
          _tmpIs_pinned = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          val _tmpTax_type: String?
          if (_stmt.isNull(_columnIndexOfTaxType)) {
            _tmpTax_type = null
          } else {
            _tmpTax_type = _stmt.getText(_columnIndexOfTaxType)
          }
          val _tmpExclusive_price: Double
          // The price, tax, cost and profit Double columns below have no null check and expect a
          // stored value.
          _tmpExclusive_price = _stmt.getDouble(_columnIndexOfExclusivePrice)
          val _tmpVat_amount: Double
          _tmpVat_amount = _stmt.getDouble(_columnIndexOfVatAmount)
          val _tmpReturn_days: Int
          _tmpReturn_days = _stmt.getLong(_columnIndexOfReturnDays).toInt()
          val _tmpPolicy_label: String?
          if (_stmt.isNull(_columnIndexOfPolicyLabel)) {
            _tmpPolicy_label = null
          } else {
            _tmpPolicy_label = _stmt.getText(_columnIndexOfPolicyLabel)
          }
          val _tmpCan_be_returned: Int
          _tmpCan_be_returned = _stmt.getLong(_columnIndexOfCanBeReturned).toInt()
          val _tmpExtra_cost_total: Double
          _tmpExtra_cost_total = _stmt.getDouble(_columnIndexOfExtraCostTotal)
          val _tmpCost_per_unit: Double
          _tmpCost_per_unit = _stmt.getDouble(_columnIndexOfCostPerUnit)
          val _tmpProfit_percent: Double
          _tmpProfit_percent = _stmt.getDouble(_columnIndexOfProfitPercent)
          val _tmpTotal_cost_value: Double
          _tmpTotal_cost_value = _stmt.getDouble(_columnIndexOfTotalCostValue)
          val _tmpExpiry_date: String?
          if (_stmt.isNull(_columnIndexOfExpiryDate)) {
            _tmpExpiry_date = null
          } else {
            _tmpExpiry_date = _stmt.getText(_columnIndexOfExpiryDate)
          }
          val _tmpQr_code: String?
          if (_stmt.isNull(_columnIndexOfQrCode)) {
            _tmpQr_code = null
          } else {
            _tmpQr_code = _stmt.getText(_columnIndexOfQrCode)
          }
          val _tmpIs_active_1: Int
          _tmpIs_active_1 = _stmt.getLong(_columnIndexOfIsActive_1).toInt()
          // There are 22 positional arguments, and their order must follow ItemBranchDetails'
          // parameter order. The same list appears in getBranchDetails and getTerminalQuickSales.
          _tmpDetails =
              ItemBranchDetails(_tmpItem_id_1,_tmpStock_id,_tmpBranch_id,_tmpSell_price,_tmpBuy_price,_tmpProduct_img,_tmpQuantity,_tmpMin_threshold,_tmpIs_pinned,_tmpTax_type,_tmpExclusive_price,_tmpVat_amount,_tmpReturn_days,_tmpPolicy_label,_tmpCan_be_returned,_tmpExtra_cost_total,_tmpCost_per_unit,_tmpProfit_percent,_tmpTotal_cost_value,_tmpExpiry_date,_tmpQr_code,_tmpIs_active_1)
          // Pairs the product row and the branch row read from the same joined result row.
          _result = FullProduct(_tmpItem,_tmpDetails)
        } else {
          // No matching row in this branch gives null, not an exception.
          _result = null
        }
        _result
      } finally {
        // Runs on every path, including when the mapping above throws.
        _stmt.close()
      }
    }
  }

  /**
   * The true/false arguments make this a read-only call with no transaction, since it is a single
   * statement. It reads item_branch_details alone, so no join or activity filter applies.
   */
  public override suspend fun getBranchDetails(itemId: Int, branchId: Int): ItemBranchDetails? {
    // SELECT * from one table yields unprefixed column names, so the lookups below use plain names
    // like "item_id".
    val _sql: String = "SELECT * FROM item_branch_details WHERE item_id = ? AND branch_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, itemId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, branchId.toLong())
        // If item_branch_details gains or loses a column, the lookups here fail only for names
        // that disappear. Extra columns are ignored.
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "item_id")
        val _columnIndexOfStockId: Int = getColumnIndexOrThrow(_stmt, "stock_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "branch_id")
        val _columnIndexOfSellPrice: Int = getColumnIndexOrThrow(_stmt, "sell_price")
        val _columnIndexOfBuyPrice: Int = getColumnIndexOrThrow(_stmt, "buy_price")
        val _columnIndexOfProductImg: Int = getColumnIndexOrThrow(_stmt, "product_img")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfMinThreshold: Int = getColumnIndexOrThrow(_stmt, "min_threshold")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "is_pinned")
        val _columnIndexOfTaxType: Int = getColumnIndexOrThrow(_stmt, "tax_type")
        val _columnIndexOfExclusivePrice: Int = getColumnIndexOrThrow(_stmt, "exclusive_price")
        val _columnIndexOfVatAmount: Int = getColumnIndexOrThrow(_stmt, "vat_amount")
        val _columnIndexOfReturnDays: Int = getColumnIndexOrThrow(_stmt, "return_days")
        val _columnIndexOfPolicyLabel: Int = getColumnIndexOrThrow(_stmt, "policy_label")
        val _columnIndexOfCanBeReturned: Int = getColumnIndexOrThrow(_stmt, "can_be_returned")
        val _columnIndexOfExtraCostTotal: Int = getColumnIndexOrThrow(_stmt, "extra_cost_total")
        val _columnIndexOfCostPerUnit: Int = getColumnIndexOrThrow(_stmt, "cost_per_unit")
        val _columnIndexOfProfitPercent: Int = getColumnIndexOrThrow(_stmt, "profit_percent")
        val _columnIndexOfTotalCostValue: Int = getColumnIndexOrThrow(_stmt, "total_cost_value")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiry_date")
        val _columnIndexOfQrCode: Int = getColumnIndexOrThrow(_stmt, "qr_code")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _result: ItemBranchDetails?
        if (_stmt.step()) {
          val _tmpItem_id: Int
          _tmpItem_id = _stmt.getLong(_columnIndexOfItemId).toInt()
          val _tmpStock_id: Int?
          if (_stmt.isNull(_columnIndexOfStockId)) {
            _tmpStock_id = null
          } else {
            _tmpStock_id = _stmt.getLong(_columnIndexOfStockId).toInt()
          }
          val _tmpBranch_id: Int
          _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpSell_price: Double?
          if (_stmt.isNull(_columnIndexOfSellPrice)) {
            _tmpSell_price = null
          } else {
            _tmpSell_price = _stmt.getDouble(_columnIndexOfSellPrice)
          }
          val _tmpBuy_price: Double?
          if (_stmt.isNull(_columnIndexOfBuyPrice)) {
            _tmpBuy_price = null
          } else {
            _tmpBuy_price = _stmt.getDouble(_columnIndexOfBuyPrice)
          }
          val _tmpProduct_img: String?
          if (_stmt.isNull(_columnIndexOfProductImg)) {
            _tmpProduct_img = null
          } else {
            _tmpProduct_img = _stmt.getText(_columnIndexOfProductImg)
          }
          val _tmpQuantity: Double
          _tmpQuantity = _stmt.getDouble(_columnIndexOfQuantity)
          val _tmpMin_threshold: Int
          _tmpMin_threshold = _stmt.getLong(_columnIndexOfMinThreshold).toInt()
          val _tmpIs_pinned: Int
          _tmpIs_pinned = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          val _tmpTax_type: String?
          if (_stmt.isNull(_columnIndexOfTaxType)) {
            _tmpTax_type = null
          } else {
            _tmpTax_type = _stmt.getText(_columnIndexOfTaxType)
          }
          val _tmpExclusive_price: Double
          _tmpExclusive_price = _stmt.getDouble(_columnIndexOfExclusivePrice)
          val _tmpVat_amount: Double
          _tmpVat_amount = _stmt.getDouble(_columnIndexOfVatAmount)
          val _tmpReturn_days: Int
          _tmpReturn_days = _stmt.getLong(_columnIndexOfReturnDays).toInt()
          val _tmpPolicy_label: String?
          if (_stmt.isNull(_columnIndexOfPolicyLabel)) {
            _tmpPolicy_label = null
          } else {
            _tmpPolicy_label = _stmt.getText(_columnIndexOfPolicyLabel)
          }
          val _tmpCan_be_returned: Int
          _tmpCan_be_returned = _stmt.getLong(_columnIndexOfCanBeReturned).toInt()
          val _tmpExtra_cost_total: Double
          _tmpExtra_cost_total = _stmt.getDouble(_columnIndexOfExtraCostTotal)
          val _tmpCost_per_unit: Double
          _tmpCost_per_unit = _stmt.getDouble(_columnIndexOfCostPerUnit)
          val _tmpProfit_percent: Double
          _tmpProfit_percent = _stmt.getDouble(_columnIndexOfProfitPercent)
          val _tmpTotal_cost_value: Double
          _tmpTotal_cost_value = _stmt.getDouble(_columnIndexOfTotalCostValue)
          val _tmpExpiry_date: String?
          if (_stmt.isNull(_columnIndexOfExpiryDate)) {
            _tmpExpiry_date = null
          } else {
            _tmpExpiry_date = _stmt.getText(_columnIndexOfExpiryDate)
          }
          val _tmpQr_code: String?
          if (_stmt.isNull(_columnIndexOfQrCode)) {
            _tmpQr_code = null
          } else {
            _tmpQr_code = _stmt.getText(_columnIndexOfQrCode)
          }
          val _tmpIs_active: Int
          _tmpIs_active = _stmt.getLong(_columnIndexOfIsActive).toInt()
          // Same positional constructor order as in findProductByCode; both must change together
          // if ItemBranchDetails' parameters change.
          _result = ItemBranchDetails(_tmpItem_id,_tmpStock_id,_tmpBranch_id,_tmpSell_price,_tmpBuy_price,_tmpProduct_img,_tmpQuantity,_tmpMin_threshold,_tmpIs_pinned,_tmpTax_type,_tmpExclusive_price,_tmpVat_amount,_tmpReturn_days,_tmpPolicy_label,_tmpCan_be_returned,_tmpExtra_cost_total,_tmpCost_per_unit,_tmpProfit_percent,_tmpTotal_cost_value,_tmpExpiry_date,_tmpQr_code,_tmpIs_active)
        } else {
          // No row for this item in this branch gives null.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The Flow reruns the count and emits again whenever item_branch_details changes. Writes to
   * org_items do not trigger it. A row counts when quantity is strictly below min_threshold:
   * quantity 3 with threshold 5 counts, but 5 with 5 does not. There is no join, so rows for
   * inactive or deleted items are counted too.
   */
  public override fun getLowStockCount(branchId: Int): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM item_branch_details WHERE branch_id = ? AND quantity < min_threshold"
    // The false argument means the query runs without a transaction, which is enough for a single
    // aggregate statement.
    return createFlow(__db, false, arrayOf("item_branch_details")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, branchId.toLong())
        val _result: Int
        // COUNT(*) without GROUP BY always returns exactly one row, so a branch with no low-stock
        // rows yields 0 from the row itself. The else branch is only a fallback.
        if (_stmt.step()) {
          val _tmp: Int
          // The single unnamed result column is read by index 0 rather than by name.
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
   * Lists a terminal's quick-sale shortcuts with their products in one branch. A shortcut whose
   * item has no details row for that branch drops out through the INNER JOIN, as do out-of-stock,
   * inactive and deleted items. The Flow emits a new list on any change to the three tables it
   * reads.
   */
  public override fun getTerminalQuickSales(branchId: Int, terminalId: Int): Flow<List<FullQuickSaleProduct>> {
    // COALESCE gives defaults for NULL shortcut fields: group 'Quick', order 0, type 'product'.
    // These defaults let the reads below use getText and getLong without null checks. ORDER BY
    // uses the raw q.group_name, so NULL-group shortcuts, shown as 'Quick', sort before "Drinks"
    // instead of among the Q names.
    val _sql: String = """
        |
        |    SELECT 
        |        q.quick_id AS quickId,
        |        COALESCE(q.group_name, 'Quick') AS groupName,
        |        COALESCE(q.display_order, 0) AS displayOrder,
        |        COALESCE(q.item_type, 'product') AS itemType,
        |        
        |        -- Pulls standard OrgItem columns cleanly
        |        org_items.*, 
        |        
        |        -- Aligns details columns with the prefix matching FullProduct configurations
        |        item_branch_details.item_id AS details_item_id,
        |        item_branch_details.stock_id AS details_stock_id,
        |        item_branch_details.branch_id AS details_branch_id,
        |        item_branch_details.sell_price AS details_sell_price,
        |        item_branch_details.buy_price AS details_buy_price,
        |        item_branch_details.product_img AS details_product_img,
        |        item_branch_details.quantity AS details_quantity,
        |        item_branch_details.min_threshold AS details_min_threshold,
        |        item_branch_details.is_pinned AS details_is_pinned,
        |        item_branch_details.tax_type AS details_tax_type,
        |        item_branch_details.exclusive_price AS details_exclusive_price,
        |        item_branch_details.vat_amount AS details_vat_amount,
        |        item_branch_details.return_days AS details_return_days,
        |        item_branch_details.policy_label AS details_policy_label,
        |        item_branch_details.can_be_returned AS details_can_be_returned,
        |        item_branch_details.extra_cost_total AS details_extra_cost_total,
        |        item_branch_details.cost_per_unit AS details_cost_per_unit,
        |        item_branch_details.profit_percent AS details_profit_percent,
        |        item_branch_details.total_cost_value AS details_total_cost_value,
        |        item_branch_details.expiry_date AS details_expiry_date,
        |        item_branch_details.qr_code AS details_qr_code,
        |        item_branch_details.is_active AS details_is_active
        |    FROM quick_sales_shortcuts q
        |    INNER JOIN org_items ON q.item_id = org_items.item_id
        |    INNER JOIN item_branch_details ON org_items.item_id = item_branch_details.item_id
        |    WHERE item_branch_details.branch_id = ? 
        |      AND q.terminal_id = ?
        |      AND item_branch_details.quantity > 0.0
        |      AND org_items.is_active = 1
        |      AND org_items.is_deleted = 0
        |    ORDER BY q.group_name ASC, q.display_order ASC
        |
        """.trimMargin()
    // The true argument runs each re-query in a transaction, so all joined tables are read
    // consistently. All three tables are listed, so an edit to shortcuts, items or stock triggers
    // a new emission.
    return createFlow(__db, true, arrayOf("quick_sales_shortcuts", "org_items", "item_branch_details")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, branchId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, terminalId.toLong())
        // The shortcut aliases are camelCase, so "itemType" from the shortcut and "item_type" from
        // org_items.* resolve to two different columns.
        val _columnIndexOfQuickId: Int = getColumnIndexOrThrow(_stmt, "quickId")
        val _columnIndexOfGroupName: Int = getColumnIndexOrThrow(_stmt, "groupName")
        val _columnIndexOfDisplayOrder: Int = getColumnIndexOrThrow(_stmt, "displayOrder")
        val _columnIndexOfItemType: Int = getColumnIndexOrThrow(_stmt, "itemType")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "item_id")
        val _columnIndexOfOrgId: Int = getColumnIndexOrThrow(_stmt, "org_id")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "category_id")
        val _columnIndexOfGradeLevel: Int = getColumnIndexOrThrow(_stmt, "grade_level")
        // The _1 suffix marks the org_items item_type column, which is kept apart from the
        // shortcut's itemType above.
        val _columnIndexOfItemType_1: Int = getColumnIndexOrThrow(_stmt, "item_type")
        val _columnIndexOfItemName: Int = getColumnIndexOrThrow(_stmt, "item_name")
        val _columnIndexOfIdentifierCode: Int = getColumnIndexOrThrow(_stmt, "identifier_code")
        val _columnIndexOfMraProductCode: Int = getColumnIndexOrThrow(_stmt, "mra_product_code")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batch_number")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "is_deleted")
        // The details_ prefix matches findProductByCode's aliases, so the same FullProduct mapping
        // applies here.
        val _columnIndexOfItemId_1: Int = getColumnIndexOrThrow(_stmt, "details_item_id")
        val _columnIndexOfStockId: Int = getColumnIndexOrThrow(_stmt, "details_stock_id")
        val _columnIndexOfBranchId: Int = getColumnIndexOrThrow(_stmt, "details_branch_id")
        val _columnIndexOfSellPrice: Int = getColumnIndexOrThrow(_stmt, "details_sell_price")
        val _columnIndexOfBuyPrice: Int = getColumnIndexOrThrow(_stmt, "details_buy_price")
        val _columnIndexOfProductImg: Int = getColumnIndexOrThrow(_stmt, "details_product_img")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "details_quantity")
        val _columnIndexOfMinThreshold: Int = getColumnIndexOrThrow(_stmt, "details_min_threshold")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "details_is_pinned")
        val _columnIndexOfTaxType: Int = getColumnIndexOrThrow(_stmt, "details_tax_type")
        val _columnIndexOfExclusivePrice: Int = getColumnIndexOrThrow(_stmt, "details_exclusive_price")
        val _columnIndexOfVatAmount: Int = getColumnIndexOrThrow(_stmt, "details_vat_amount")
        val _columnIndexOfReturnDays: Int = getColumnIndexOrThrow(_stmt, "details_return_days")
        val _columnIndexOfPolicyLabel: Int = getColumnIndexOrThrow(_stmt, "details_policy_label")
        val _columnIndexOfCanBeReturned: Int = getColumnIndexOrThrow(_stmt, "details_can_be_returned")
        val _columnIndexOfExtraCostTotal: Int = getColumnIndexOrThrow(_stmt, "details_extra_cost_total")
        val _columnIndexOfCostPerUnit: Int = getColumnIndexOrThrow(_stmt, "details_cost_per_unit")
        val _columnIndexOfProfitPercent: Int = getColumnIndexOrThrow(_stmt, "details_profit_percent")
        val _columnIndexOfTotalCostValue: Int = getColumnIndexOrThrow(_stmt, "details_total_cost_value")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "details_expiry_date")
        val _columnIndexOfQrCode: Int = getColumnIndexOrThrow(_stmt, "details_qr_code")
        val _columnIndexOfIsActive_1: Int = getColumnIndexOrThrow(_stmt, "details_is_active")
        // Starts empty, so a terminal with no qualifying shortcuts makes the Flow emit an empty
        // list, never null.
        val _result: MutableList<FullQuickSaleProduct> = mutableListOf()
        // Each result row becomes one FullQuickSaleProduct, kept in the SQL's group-then-order
        // sequence.
        while (_stmt.step()) {
          val _item: FullQuickSaleProduct
          val _tmpQuickId: Int
          _tmpQuickId = _stmt.getLong(_columnIndexOfQuickId).toInt()
          val _tmpGroupName: String
          // Safe to read as non-null because the SQL's COALESCE replaces a NULL group_name with
          // 'Quick'.
          _tmpGroupName = _stmt.getText(_columnIndexOfGroupName)
          val _tmpDisplayOrder: Int
          _tmpDisplayOrder = _stmt.getLong(_columnIndexOfDisplayOrder).toInt()
          val _tmpItemType: String
          _tmpItemType = _stmt.getText(_columnIndexOfItemType)
          val _tmpProduct: FullProduct
          val _tmpItem: OrgItem
          val _tmpItem_id: Int
          _tmpItem_id = _stmt.getLong(_columnIndexOfItemId).toInt()
          val _tmpOrg_id: Int?
          if (_stmt.isNull(_columnIndexOfOrgId)) {
            _tmpOrg_id = null
          } else {
            _tmpOrg_id = _stmt.getLong(_columnIndexOfOrgId).toInt()
          }
          val _tmpCategory_id: Int?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategory_id = null
          } else {
            _tmpCategory_id = _stmt.getLong(_columnIndexOfCategoryId).toInt()
          }
          val _tmpGrade_level: Int
          _tmpGrade_level = _stmt.getLong(_columnIndexOfGradeLevel).toInt()
          val _tmpItem_type: String
          _tmpItem_type = _stmt.getText(_columnIndexOfItemType_1)
          val _tmpItem_name: String?
          if (_stmt.isNull(_columnIndexOfItemName)) {
            _tmpItem_name = null
          } else {
            _tmpItem_name = _stmt.getText(_columnIndexOfItemName)
          }
          val _tmpIdentifier_code: String?
          if (_stmt.isNull(_columnIndexOfIdentifierCode)) {
            _tmpIdentifier_code = null
          } else {
            _tmpIdentifier_code = _stmt.getText(_columnIndexOfIdentifierCode)
          }
          val _tmpMra_product_code: String?
          if (_stmt.isNull(_columnIndexOfMraProductCode)) {
            _tmpMra_product_code = null
          } else {
            _tmpMra_product_code = _stmt.getText(_columnIndexOfMraProductCode)
          }
          val _tmpBatch_number: String?
          if (_stmt.isNull(_columnIndexOfBatchNumber)) {
            _tmpBatch_number = null
          } else {
            _tmpBatch_number = _stmt.getText(_columnIndexOfBatchNumber)
          }
          val _tmpIs_active: Int
          _tmpIs_active = _stmt.getLong(_columnIndexOfIsActive).toInt()
          val _tmpIs_deleted: Int
          _tmpIs_deleted = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpItem =
              OrgItem(_tmpItem_id,_tmpOrg_id,_tmpCategory_id,_tmpGrade_level,_tmpItem_type,_tmpItem_name,_tmpIdentifier_code,_tmpMra_product_code,_tmpBatch_number,_tmpIs_active,_tmpIs_deleted)
          val _tmpDetails: ItemBranchDetails
          val _tmpItem_id_1: Int
          _tmpItem_id_1 = _stmt.getLong(_columnIndexOfItemId_1).toInt()
          val _tmpStock_id: Int?
          if (_stmt.isNull(_columnIndexOfStockId)) {
            _tmpStock_id = null
          } else {
            _tmpStock_id = _stmt.getLong(_columnIndexOfStockId).toInt()
          }
          val _tmpBranch_id: Int
          _tmpBranch_id = _stmt.getLong(_columnIndexOfBranchId).toInt()
          val _tmpSell_price: Double?
          if (_stmt.isNull(_columnIndexOfSellPrice)) {
            _tmpSell_price = null
          } else {
            _tmpSell_price = _stmt.getDouble(_columnIndexOfSellPrice)
          }
          val _tmpBuy_price: Double?
          if (_stmt.isNull(_columnIndexOfBuyPrice)) {
            _tmpBuy_price = null
          } else {
            _tmpBuy_price = _stmt.getDouble(_columnIndexOfBuyPrice)
          }
          val _tmpProduct_img: String?
          if (_stmt.isNull(_columnIndexOfProductImg)) {
            _tmpProduct_img = null
          } else {
            _tmpProduct_img = _stmt.getText(_columnIndexOfProductImg)
          }
          val _tmpQuantity: Double
          _tmpQuantity = _stmt.getDouble(_columnIndexOfQuantity)
          val _tmpMin_threshold: Int
          _tmpMin_threshold = _stmt.getLong(_columnIndexOfMinThreshold).toInt()
          val _tmpIs_pinned: Int
          _tmpIs_pinned = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          val _tmpTax_type: String?
          if (_stmt.isNull(_columnIndexOfTaxType)) {
            _tmpTax_type = null
          } else {
            _tmpTax_type = _stmt.getText(_columnIndexOfTaxType)
          }
          val _tmpExclusive_price: Double
          _tmpExclusive_price = _stmt.getDouble(_columnIndexOfExclusivePrice)
          val _tmpVat_amount: Double
          _tmpVat_amount = _stmt.getDouble(_columnIndexOfVatAmount)
          val _tmpReturn_days: Int
          _tmpReturn_days = _stmt.getLong(_columnIndexOfReturnDays).toInt()
          val _tmpPolicy_label: String?
          if (_stmt.isNull(_columnIndexOfPolicyLabel)) {
            _tmpPolicy_label = null
          } else {
            _tmpPolicy_label = _stmt.getText(_columnIndexOfPolicyLabel)
          }
          val _tmpCan_be_returned: Int
          _tmpCan_be_returned = _stmt.getLong(_columnIndexOfCanBeReturned).toInt()
          val _tmpExtra_cost_total: Double
          _tmpExtra_cost_total = _stmt.getDouble(_columnIndexOfExtraCostTotal)
          val _tmpCost_per_unit: Double
          _tmpCost_per_unit = _stmt.getDouble(_columnIndexOfCostPerUnit)
          val _tmpProfit_percent: Double
          _tmpProfit_percent = _stmt.getDouble(_columnIndexOfProfitPercent)
          val _tmpTotal_cost_value: Double
          _tmpTotal_cost_value = _stmt.getDouble(_columnIndexOfTotalCostValue)
          val _tmpExpiry_date: String?
          if (_stmt.isNull(_columnIndexOfExpiryDate)) {
            _tmpExpiry_date = null
          } else {
            _tmpExpiry_date = _stmt.getText(_columnIndexOfExpiryDate)
          }
          val _tmpQr_code: String?
          if (_stmt.isNull(_columnIndexOfQrCode)) {
            _tmpQr_code = null
          } else {
            _tmpQr_code = _stmt.getText(_columnIndexOfQrCode)
          }
          val _tmpIs_active_1: Int
          _tmpIs_active_1 = _stmt.getLong(_columnIndexOfIsActive_1).toInt()
          _tmpDetails =
              ItemBranchDetails(_tmpItem_id_1,_tmpStock_id,_tmpBranch_id,_tmpSell_price,_tmpBuy_price,_tmpProduct_img,_tmpQuantity,_tmpMin_threshold,_tmpIs_pinned,_tmpTax_type,_tmpExclusive_price,_tmpVat_amount,_tmpReturn_days,_tmpPolicy_label,_tmpCan_be_returned,_tmpExtra_cost_total,_tmpCost_per_unit,_tmpProfit_percent,_tmpTotal_cost_value,_tmpExpiry_date,_tmpQr_code,_tmpIs_active_1)
          // Builds the FullProduct first, because the quick-sale object wraps it.
          _tmpProduct = FullProduct(_tmpItem,_tmpDetails)
          // Combines the shortcut fields with the product. The arguments are positional and must
          // follow FullQuickSaleProduct's parameter order.
          _item =
              FullQuickSaleProduct(_tmpQuickId,_tmpGroupName,_tmpDisplayOrder,_tmpItemType,_tmpProduct)
          _result.add(_item)
        }
        _result
      } finally {
        // Each Flow emission prepares and closes its own statement.
        _stmt.close()
      }
    }
  }

  /**
   * Applies a relative change to stock rather than setting it: quantity 10 with change -2.5
   * becomes 7.5, and with +4 becomes 14. The SQL does not clamp, so quantity can go below zero.
   * The false/true arguments make this a write in a transaction.
   */
  public override suspend fun updateStock(
    itemId: Int,
    branchId: Int,
    change: Double,
  ): Int {
    val _sql: String = "UPDATE item_branch_details SET quantity = quantity + ? WHERE item_id = ? AND branch_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Placeholder 1 is the delta; the bind calls follow the placeholder order in the UPDATE.
        _stmt.bindDouble(_argIndex, change)
        _argIndex = 2
        _stmt.bindLong(_argIndex, itemId.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, branchId.toLong())
        // Executes the UPDATE. The statement returns no rows, so the result of step() is not used.
        _stmt.step()
        // Reads the changed-row count of the last statement on this same connection, so it must
        // run right after step(). It returns 0 when no row has this item_id and branch_id, which
        // lets callers detect a missing row.
        getTotalChangedRows(_connection)
      } finally {
        // Closes the statement after the count has been read, including when the UPDATE throws.
        _stmt.close()
      }
    }
  }

  /**
   * Deletes a shortcut by its id in a write transaction. A quickId that does not exist deletes
   * nothing and raises no error, and the method returns nothing, so the caller cannot tell the two
   * cases apart.
   */
  public override suspend fun deleteQuickSaleShortcut(quickId: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM quick_sales_shortcuts WHERE quick_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, quickId.toLong())
      // step() runs the DELETE; no rows come back from it.
      _stmt.step()
      // The explicit Unit makes the lambda's result match the method's Unit return type.
      Unit
    } finally {
      _stmt.close()
    }
  }

  /**
   * Holds a static helper that needs no DAO instance.
   */
  public companion object {
    /**
     * Returns an empty list, so this DAO declares no type converters; every column maps directly
     * to Int, Double or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
