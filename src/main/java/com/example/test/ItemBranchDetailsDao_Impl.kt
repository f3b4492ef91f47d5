/*
 * Stores and reads per-branch item records in the item_branch_details table through a Room
 * database. Writes go through one upsert adapter built in init, which pairs a plain INSERT with an
 * UPDATE matched on item_id and branch_id, both binding the 22 columns in the same order. Reads
 * come back as a Flow that re-runs its query whenever item_branch_details or org_branches changes,
 * mapping each row by column indexes looked up by name. A separate suspending UPDATE subtracts a
 * quantity in place and reports how many rows it touched. Each statement is prepared per call and
 * closed in a finally block.
 */
package com.example.test

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "REDUNDANT_PROJECTION", "UNCHECKED_CAST"])
public class ItemBranchDetailsDao_Impl(
  private val __db: RoomDatabase,
) : ItemBranchDetailsDao {
  /**
   * Built once in init and reused by every upsertBranchDetails call; it holds both the insert half
   * and the update half.
   */
  private val __upsertAdapterOfItemBranchDetails: EntityUpsertAdapter<ItemBranchDetails>

  init {
    // Room's upsert adapter tries the insert first and, on a unique-constraint conflict, runs the
    // update for that entity instead, so an existing row is overwritten rather than duplicated.
    this.__upsertAdapterOfItemBranchDetails = EntityUpsertAdapter<ItemBranchDetails>(object : EntityInsertAdapter<ItemBranchDetails>() {
      // A plain INSERT with no conflict clause, so a duplicate key raises an error; that error is
      // what lets the upsert adapter fall back to the update.
      protected override fun createQuery(): String =
          "INSERT INTO `item_branch_details` (`item_id`,`stock_id`,`branch_id`,`sell_price`,`buy_price`,`product_img`,`quantity`,`min_threshold`,`is_pinned`,`tax_type`,`exclusive_price`,`vat_amount`,`return_days`,`policy_label`,`can_be_returned`,`extra_cost_total`,`cost_per_unit`,`profit_percent`,`total_cost_value`,`expiry_date`,`qr_code`,`is_active`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholders are 1-based and follow the column list above, so adding or reordering a
      // column needs the same change here and in the update binder. Nullable properties bind SQL
      // NULL when absent, and Int properties widen to Long for SQLite's 64-bit integers.
      protected override fun bind(statement: SQLiteStatement, entity: ItemBranchDetails) {
        statement.bindLong(1, entity.item_id.toLong())
        val _tmpStock_id: Int? = entity.stock_id
        if (_tmpStock_id == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpStock_id.toLong())
        }
        statement.bindLong(3, entity.branch_id.toLong())
        val _tmpSell_price: Double? = entity.sell_price
        if (_tmpSell_price == null) {
          statement.bindNull(4)
        } else {
          statement.bindDouble(4, _tmpSell_price)
        }
        val _tmpBuy_price: Double? = entity.buy_price
        if (_tmpBuy_price == null) {
          statement.bindNull(5)
        } else {
          statement.bindDouble(5, _tmpBuy_price)
        }
        val _tmpProduct_img: String? = entity.product_img
        if (_tmpProduct_img == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpProduct_img)
        }
        // quantity is non-null and bound as a REAL, so fractional amounts such as 2.5 are kept;
        // deductLocalBranchQuantity later subtracts from this column in place.
        statement.bindDouble(7, entity.quantity)
        statement.bindLong(8, entity.min_threshold.toLong())
        statement.bindLong(9, entity.is_pinned.toLong())
        val _tmpTax_type: String? = entity.tax_type
        if (_tmpTax_type == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpTax_type)
        }
        statement.bindDouble(11, entity.exclusive_price)
        statement.bindDouble(12, entity.vat_amount)
        statement.bindLong(13, entity.return_days.toLong())
        val _tmpPolicy_label: String? = entity.policy_label
        if (_tmpPolicy_label == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpPolicy_label)
        }
        statement.bindLong(15, entity.can_be_returned.toLong())
        statement.bindDouble(16, entity.extra_cost_total)
        statement.bindDouble(17, entity.cost_per_unit)
        statement.bindDouble(18, entity.profit_percent)
        statement.bindDouble(19, entity.total_cost_value)
        val _tmpExpiry_date: String? = entity.expiry_date
        if (_tmpExpiry_date == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpExpiry_date)
        }
        val _tmpQr_code: String? = entity.qr_code
        if (_tmpQr_code == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpQr_code)
        }
        statement.bindLong(22, entity.is_active.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<ItemBranchDetails>() {
      // Matches the row by item_id and branch_id; it also rewrites those two columns, but with the
      // same values taken from the entity, so the key never changes through this path.
      protected override fun createQuery(): String =
          "UPDATE `item_branch_details` SET `item_id` = ?,`stock_id` = ?,`branch_id` = ?,`sell_price` = ?,`buy_price` = ?,`product_img` = ?,`quantity` = ?,`min_threshold` = ?,`is_pinned` = ?,`tax_type` = ?,`exclusive_price` = ?,`vat_amount` = ?,`return_days` = ?,`policy_label` = ?,`can_be_returned` = ?,`extra_cost_total` = ?,`cost_per_unit` = ?,`profit_percent` = ?,`total_cost_value` = ?,`expiry_date` = ?,`qr_code` = ?,`is_active` = ? WHERE `item_id` = ? AND `branch_id` = ?"

      // Positions 1 to 22 repeat the insert binding exactly; only the two WHERE placeholders at
      // the end are extra.
      protected override fun bind(statement: SQLiteStatement, entity: ItemBranchDetails) {
        statement.bindLong(1, entity.item_id.toLong())
        val _tmpStock_id: Int? = entity.stock_id
        if (_tmpStock_id == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpStock_id.toLong())
        }
        statement.bindLong(3, entity.branch_id.toLong())
        val _tmpSell_price: Double? = entity.sell_price
        if (_tmpSell_price == null) {
          statement.bindNull(4)
        } else {
          statement.bindDouble(4, _tmpSell_price)
        }
        val _tmpBuy_price: Double? = entity.buy_price
        if (_tmpBuy_price == null) {
          statement.bindNull(5)
        } else {
          statement.bindDouble(5, _tmpBuy_price)
        }
        val _tmpProduct_img: String? = entity.product_img
        if (_tmpProduct_img == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpProduct_img)
        }
        statement.bindDouble(7, entity.quantity)
        statement.bindLong(8, entity.min_threshold.toLong())
        statement.bindLong(9, entity.is_pinned.toLong())
        val _tmpTax_type: String? = entity.tax_type
        if (_tmpTax_type == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpTax_type)
        }
        statement.bindDouble(11, entity.exclusive_price)
        statement.bindDouble(12, entity.vat_amount)
        statement.bindLong(13, entity.return_days.toLong())
        val _tmpPolicy_label: String? = entity.policy_label
        if (_tmpPolicy_label == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpPolicy_label)
        }
        statement.bindLong(15, entity.can_be_returned.toLong())
        statement.bindDouble(16, entity.extra_cost_total)
        statement.bindDouble(17, entity.cost_per_unit)
        statement.bindDouble(18, entity.profit_percent)
        statement.bindDouble(19, entity.total_cost_value)
        val _tmpExpiry_date: String? = entity.expiry_date
        if (_tmpExpiry_date == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpExpiry_date)
        }
        val _tmpQr_code: String? = entity.qr_code
        if (_tmpQr_code == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpQr_code)
        }
        statement.bindLong(22, entity.is_active.toLong())
        // The WHERE values come from the same entity, so an entity with item_id 7 and branch_id 3
        // updates only the row keyed 7 and 3, and changes nothing if that row is absent.
        statement.bindLong(23, entity.item_id.toLong())
        statement.bindLong(24, entity.branch_id.toLong())
      }
    })
  }

  /**
   * Runs in a write transaction (read-only false, in-transaction true), so if any entity in the
   * list fails, the whole batch rolls back instead of leaving part of it written.
   */
  public override suspend fun upsertBranchDetails(details: List<ItemBranchDetails>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfItemBranchDetails.upsert(_connection, details)
  }

  public override fun getAllBranchDetailsFlow(orgId: Int): Flow<List<ItemBranchDetails>> {
    // The subquery keeps only rows whose branch_id is listed under orgId in org_branches; an org
    // with no branches yields an empty list, not an error. trimMargin strips the leading bars.
    val _sql: String = """
        |
        |        SELECT * FROM item_branch_details 
        |        WHERE branch_id IN (SELECT branch_id FROM org_branches WHERE org_id = ?)
        |    
        """.trimMargin()
    // org_branches is listed next to item_branch_details because the subquery reads it; a change
    // to either table invalidates the Flow, re-runs this block and emits a fresh list.
    return createFlow(__db, false, arrayOf("item_branch_details", "org_branches")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, orgId.toLong())
        // Indexes are resolved by name on each run, so the column order of SELECT * does not
        // matter; a column absent from the result throws instead of reading the wrong slot.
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
        val _result: MutableList<ItemBranchDetails> = mutableListOf()
        // step() advances one row at a time and returns false past the last row; zero matches
        // leave _result empty.
        while (_stmt.step()) {
          val _item: ItemBranchDetails
          val _tmpItem_id: Int
          // Integer columns are read as Long and narrowed with toInt(), which keeps only the low
          // 32 bits, so stored values beyond the Int range wrap.
          _tmpItem_id = _stmt.getLong(_columnIndexOfItemId).toInt()
          // Nullable columns are checked with isNull first, because SQLite reads NULL as 0 through
          // getLong, which would blur absent and zero.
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
          // Arguments are positional, so their order must follow the ItemBranchDetails
          // constructor; a swap between two columns of the same type would compile and silently
          // misplace values.
          _item = ItemBranchDetails(_tmpItem_id,_tmpStock_id,_tmpBranch_id,_tmpSell_price,_tmpBuy_price,_tmpProduct_img,_tmpQuantity,_tmpMin_threshold,_tmpIs_pinned,_tmpTax_type,_tmpExclusive_price,_tmpVat_amount,_tmpReturn_days,_tmpPolicy_label,_tmpCan_be_returned,_tmpExtra_cost_total,_tmpCost_per_unit,_tmpProfit_percent,_tmpTotal_cost_value,_tmpExpiry_date,_tmpQr_code,_tmpIs_active)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or row
        // mapping throws.
        _stmt.close()
      }
    }
  }

  /**
   * Subtracts deductQty from the stored quantity of every row matching stockId and branchId, and
   * returns how many rows changed.
   */
  public override suspend fun deductLocalBranchQuantity(
    stockId: Int,
    branchId: Int,
    deductQty: Double,
  ): Int {
    // The subtraction happens inside SQLite against the current stored value: quantity 10.0 with
    // deductQty 2.5 stores 7.5. Nothing bounds the result, so deducting 3.0 from 1.0 stores -2.0,
    // and a negative deductQty adds stock.
    val _sql: String = """
        |
        |    UPDATE item_branch_details 
        |    SET quantity = quantity - ? 
        |    WHERE stock_id = ? AND branch_id = ?
        |
        """.trimMargin()
    // Runs inside a write transaction, so the update and the changed-row count read below use the
    // same connection.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        // Placeholders bind in SQL order, amount first and then stock and branch, with _argIndex
        // tracking the position.
        _stmt.bindDouble(_argIndex, deductQty)
        _argIndex = 2
        // Rows whose stock_id is NULL never match, since NULL = ? is never true in SQL.
        _stmt.bindLong(_argIndex, stockId.toLong())
        _argIndex = 3
        _stmt.bindLong(_argIndex, branchId.toLong())
        // An UPDATE yields no result rows, so a single step() executes it completely.
        _stmt.step()
        // Reads the changed-row count of the last statement on this connection; no match returns
        // 0, and each matching row adds one.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed because every column maps to Int, Double or String.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
