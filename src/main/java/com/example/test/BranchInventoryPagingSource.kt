/*
 * Pages a joined product query and turns each result row into a FullProduct that pairs an OrgItem
 * with its ItemBranchDetails. LimitOffsetPagingSource builds each page's query with a limit and
 * offset and hands it to convertRows. convertRows reads the rows on a connection from the dao's
 * database. It looks up every column position by name once per page, then reads each row by
 * position into the two parts. Branch detail columns carry a "details_" prefix, which keeps them
 * apart from the item columns that share a base name, such as item_id and is_active.
 */
package com.example.test

import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.paging.LimitOffsetPagingSource
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

/**
 * The query, database and table names go straight to LimitOffsetPagingSource. The dao is kept only
 * for its __db, which convertRows reads from, rather than the db passed here.
 */
class BranchInventoryPagingSource(
    query: RoomRawQuery,
    private val dao: ProductDao_Impl,
    db: RoomDatabase,
    vararg tables: String
) : LimitOffsetPagingSource<FullProduct>(query, db, *tables) {

    /**
     * itemCount is not read. The page holds exactly the rows the query returns, in the order they
     * come back, so the query's own limit and offset decide the page size.
     */
    override suspend fun convertRows(query: RoomRawQuery, itemCount: Int): List<FullProduct> {
        // The block runs on a read-only connection outside a transaction. Its last expression, the
        // filled list, becomes the return value.
        return performSuspending(dao.__db,  true, false) { _connection: SQLiteConnection ->
            val _sql: String = query.sql
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            // Binding must come before the first step, because the binding function fills the
            // query's arguments, including the limit and offset values for this page.
            query.getBindingFunction().invoke(_stmt)
            val _result: MutableList<FullProduct> = mutableListOf<FullProduct>()
            // The finally block closes the statement on every exit path, including a missing
            // column or a failed read partway through the rows.
            try {
                // getColumnIndexOrThrow throws when a name is absent. A query that leaves out any
                // of these columns therefore fails before any row is read.
                val _columnIndexOfItemId: Int =
                    getColumnIndexOrThrow(_stmt, "item_id")
                val _columnIndexOfOrgId: Int =
                    getColumnIndexOrThrow(_stmt, "org_id")
                val _columnIndexOfCategoryId: Int =
                    getColumnIndexOrThrow(_stmt, "category_id")
                val _columnIndexOfGradeLevel: Int =
                    getColumnIndexOrThrow(_stmt, "grade_level")
                val _columnIndexOfItemType: Int =
                    getColumnIndexOrThrow(_stmt, "item_type")
                val _columnIndexOfItemName: Int =
                    getColumnIndexOrThrow(_stmt, "item_name")
                val _columnIndexOfIdentifierCode: Int =
                    getColumnIndexOrThrow(_stmt, "identifier_code")
                val _columnIndexOfMraProductCode: Int =
                    getColumnIndexOrThrow(_stmt, "mra_product_code")
                val _columnIndexOfBatchNumber: Int =
                    getColumnIndexOrThrow(_stmt, "batch_number")
                val _columnIndexOfIsActive: Int =
                    getColumnIndexOrThrow(_stmt, "is_active")
                val _columnIndexOfIsDeleted: Int =
                    getColumnIndexOrThrow(_stmt, "is_deleted")
                // This second item_id comes from the details side. The _1 suffix keeps it apart
                // from the item's own item_id index.
                val _columnIndexOfItemId_1: Int =
                    getColumnIndexOrThrow(_stmt, "details_item_id")
                val _columnIndexOfStockId: Int =
                    getColumnIndexOrThrow(_stmt, "details_stock_id")
                val _columnIndexOfBranchId: Int =
                    getColumnIndexOrThrow(_stmt, "details_branch_id")
                val _columnIndexOfSellPrice: Int =
                    getColumnIndexOrThrow(_stmt, "details_sell_price")
                val _columnIndexOfBuyPrice: Int =
                    getColumnIndexOrThrow(_stmt, "details_buy_price")
                val _columnIndexOfProductImg: Int =
                    getColumnIndexOrThrow(_stmt, "details_product_img")
                val _columnIndexOfQuantity: Int =
                    getColumnIndexOrThrow(_stmt, "details_quantity")
                val _columnIndexOfMinThreshold: Int =
                    getColumnIndexOrThrow(_stmt, "details_min_threshold")
                val _columnIndexOfIsPinned: Int =
                    getColumnIndexOrThrow(_stmt, "details_is_pinned")
                val _columnIndexOfTaxType: Int =
                    getColumnIndexOrThrow(_stmt, "details_tax_type")
                val _columnIndexOfExclusivePrice: Int =
                    getColumnIndexOrThrow(_stmt, "details_exclusive_price")
                val _columnIndexOfVatAmount: Int =
                    getColumnIndexOrThrow(_stmt, "details_vat_amount")
                val _columnIndexOfReturnDays: Int =
                    getColumnIndexOrThrow(_stmt, "details_return_days")
                val _columnIndexOfPolicyLabel: Int =
                    getColumnIndexOrThrow(_stmt, "details_policy_label")
                val _columnIndexOfCanBeReturned: Int =
                    getColumnIndexOrThrow(_stmt, "details_can_be_returned")
                val _columnIndexOfExtraCostTotal: Int =
                    getColumnIndexOrThrow(_stmt, "details_extra_cost_total")
                val _columnIndexOfCostPerUnit: Int =
                    getColumnIndexOrThrow(_stmt, "details_cost_per_unit")
                val _columnIndexOfProfitPercent: Int =
                    getColumnIndexOrThrow(_stmt, "details_profit_percent")
                val _columnIndexOfTotalCostValue: Int =
                    getColumnIndexOrThrow(_stmt, "details_total_cost_value")
                val _columnIndexOfExpiryDate: Int =
                    getColumnIndexOrThrow(_stmt, "details_expiry_date")
                val _columnIndexOfQrCode: Int =
                    getColumnIndexOrThrow(_stmt, "details_qr_code")
                val _columnIndexOfIsActive_1: Int =
                    getColumnIndexOrThrow(_stmt, "details_is_active")
                // step returns false after the last row. A page with no rows skips the loop and
                // returns an empty list.
                while (_stmt.step()) {
                    val _tmpItem: OrgItem
                    val _tmpItemId: Int
                    // Integer columns are read as Long and narrowed with toInt, which keeps only
                    // the low 32 bits. For example, 2147483648 becomes -2147483648.
                    _tmpItemId = _stmt.getLong(_columnIndexOfItemId).toInt()
                    // Nullable fields follow one pattern: check isNull first, and read the value
                    // only when one is present. Fields without this check go into non-null model
                    // properties.
                    val _tmpOrgId: Int?
                    if (_stmt.isNull(_columnIndexOfOrgId)) {
                        _tmpOrgId = null
                    } else {
                        _tmpOrgId = _stmt.getLong(_columnIndexOfOrgId).toInt()
                    }
                    val _tmpCategoryId: Int?
                    if (_stmt.isNull(_columnIndexOfCategoryId)) {
                        _tmpCategoryId = null
                    } else {
                        _tmpCategoryId = _stmt.getLong(_columnIndexOfCategoryId).toInt()
                    }
                    // grade_level is read with no null check, so it always fills a non-null Int.
                    val _tmpGradeLevel: Int
                    _tmpGradeLevel = _stmt.getLong(_columnIndexOfGradeLevel).toInt()
                    val _tmpItemType: String
                    // item_type is read as text with no null check and is stored as a non-null
                    // String.
                    _tmpItemType = _stmt.getText(_columnIndexOfItemType)
                    val _tmpItemName: String?
                    if (_stmt.isNull(_columnIndexOfItemName)) {
                        _tmpItemName = null
                    } else {
                        _tmpItemName = _stmt.getText(_columnIndexOfItemName)
                    }
                    val _tmpIdentifierCode: String?
                    if (_stmt.isNull(_columnIndexOfIdentifierCode)) {
                        _tmpIdentifierCode = null
                    } else {
                        _tmpIdentifierCode = _stmt.getText(_columnIndexOfIdentifierCode)
                    }
                    val _tmpMraProductCode: String?
                    if (_stmt.isNull(_columnIndexOfMraProductCode)) {
                        _tmpMraProductCode = null
                    } else {
                        _tmpMraProductCode = _stmt.getText(_columnIndexOfMraProductCode)
                    }
                    val _tmpBatchNumber: String?
                    if (_stmt.isNull(_columnIndexOfBatchNumber)) {
                        _tmpBatchNumber = null
                    } else {
                        _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
                    }
                    // The active and deleted flags stay as raw Int values and are not turned into
                    // Boolean.
                    val _tmpIsActive: Int
                    _tmpIsActive = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    val _tmpIsDeleted: Int
                    _tmpIsDeleted = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
                    // Arguments are positional. Adding, removing or reordering an OrgItem
                    // constructor parameter means this list must change in step.
                    _tmpItem =
                        OrgItem(_tmpItemId,_tmpOrgId,_tmpCategoryId,_tmpGradeLevel,_tmpItemType,_tmpItemName,_tmpIdentifierCode,_tmpMraProductCode,_tmpBatchNumber,_tmpIsActive,_tmpIsDeleted)
                    // The details part reads only the details_-prefixed columns, so a row whose
                    // detail columns are all NULL still fails on the non-null ones, such as branch
                    // id and quantity.
                    val _tmpDetails: ItemBranchDetails
                    val _tmpItemId_1: Int
                    _tmpItemId_1 = _stmt.getLong(_columnIndexOfItemId_1).toInt()
                    val _tmpStockId: Int?
                    if (_stmt.isNull(_columnIndexOfStockId)) {
                        _tmpStockId = null
                    } else {
                        _tmpStockId = _stmt.getLong(_columnIndexOfStockId).toInt()
                    }
                    val _tmpBranchId: Int
                    _tmpBranchId = _stmt.getLong(_columnIndexOfBranchId).toInt()
                    // Sell and buy prices may be missing. They stay null rather than being read as
                    // zero.
                    val _tmpSellPrice: Double?
                    if (_stmt.isNull(_columnIndexOfSellPrice)) {
                        _tmpSellPrice = null
                    } else {
                        _tmpSellPrice = _stmt.getDouble(_columnIndexOfSellPrice)
                    }
                    val _tmpBuyPrice: Double?
                    if (_stmt.isNull(_columnIndexOfBuyPrice)) {
                        _tmpBuyPrice = null
                    } else {
                        _tmpBuyPrice = _stmt.getDouble(_columnIndexOfBuyPrice)
                    }
                    val _tmpProductImg: String?
                    if (_stmt.isNull(_columnIndexOfProductImg)) {
                        _tmpProductImg = null
                    } else {
                        _tmpProductImg = _stmt.getText(_columnIndexOfProductImg)
                    }
                    // Quantity is read as a Double and has no null check.
                    val _tmpQuantity: Double
                    _tmpQuantity = _stmt.getDouble(_columnIndexOfQuantity)
                    val _tmpMinThreshold: Int
                    _tmpMinThreshold = _stmt.getLong(_columnIndexOfMinThreshold).toInt()
                    val _tmpIsPinned: Int
                    _tmpIsPinned = _stmt.getLong(_columnIndexOfIsPinned).toInt()
                    val _tmpTaxType: String?
                    if (_stmt.isNull(_columnIndexOfTaxType)) {
                        _tmpTaxType = null
                    } else {
                        _tmpTaxType = _stmt.getText(_columnIndexOfTaxType)
                    }
                    // The exclusive price and VAT amount are non-null doubles read directly from
                    // the row.
                    val _tmpExclusivePrice: Double
                    _tmpExclusivePrice = _stmt.getDouble(_columnIndexOfExclusivePrice)
                    val _tmpVatAmount: Double
                    _tmpVatAmount = _stmt.getDouble(_columnIndexOfVatAmount)
                    // Return days and the can-be-returned flag are plain Ints with no null
                    // handling.
                    val _tmpReturnDays: Int
                    _tmpReturnDays = _stmt.getLong(_columnIndexOfReturnDays).toInt()
                    val _tmpPolicyLabel: String?
                    if (_stmt.isNull(_columnIndexOfPolicyLabel)) {
                        _tmpPolicyLabel = null
                    } else {
                        _tmpPolicyLabel = _stmt.getText(_columnIndexOfPolicyLabel)
                    }
                    val _tmpCanBeReturned: Int
                    _tmpCanBeReturned = _stmt.getLong(_columnIndexOfCanBeReturned).toInt()
                    // The cost totals, per-unit cost and profit percent are copied as stored. None
                    // of them is computed here from the prices.
                    val _tmpExtraCostTotal: Double
                    _tmpExtraCostTotal = _stmt.getDouble(_columnIndexOfExtraCostTotal)
                    val _tmpCostPerUnit: Double
                    _tmpCostPerUnit = _stmt.getDouble(_columnIndexOfCostPerUnit)
                    val _tmpProfitPercent: Double
                    _tmpProfitPercent = _stmt.getDouble(_columnIndexOfProfitPercent)
                    val _tmpTotalCostValue: Double
                    _tmpTotalCostValue = _stmt.getDouble(_columnIndexOfTotalCostValue)
                    // The expiry date is kept as raw text or null and is not parsed.
                    val _tmpExpiryDate: String?
                    if (_stmt.isNull(_columnIndexOfExpiryDate)) {
                        _tmpExpiryDate = null
                    } else {
                        _tmpExpiryDate = _stmt.getText(_columnIndexOfExpiryDate)
                    }
                    val _tmpQrCode: String?
                    if (_stmt.isNull(_columnIndexOfQrCode)) {
                        _tmpQrCode = null
                    } else {
                        _tmpQrCode = _stmt.getText(_columnIndexOfQrCode)
                    }
                    val _tmpIsActive_1: Int
                    _tmpIsActive_1 = _stmt.getLong(_columnIndexOfIsActive_1).toInt()
                    // All 22 arguments are positional and must match the order of
                    // ItemBranchDetails' constructor parameters exactly.
                    _tmpDetails =
                        ItemBranchDetails(_tmpItemId_1,_tmpStockId,_tmpBranchId,_tmpSellPrice,_tmpBuyPrice,_tmpProductImg,_tmpQuantity,_tmpMinThreshold,_tmpIsPinned,_tmpTaxType,_tmpExclusivePrice,_tmpVatAmount,_tmpReturnDays,_tmpPolicyLabel,_tmpCanBeReturned,_tmpExtraCostTotal,_tmpCostPerUnit,_tmpProfitPercent,_tmpTotalCostValue,_tmpExpiryDate,_tmpQrCode,_tmpIsActive_1)
                    val _item: FullProduct
                    // Each row yields exactly one FullProduct. Rows are never merged or dropped.
                    _item = FullProduct(_tmpItem,_tmpDetails)
                    _result.add(_item)
                }
            } finally {
                // Closing here releases the prepared statement before the connection goes back to
                // the database.
                _stmt.close()
            }
            // The list is returned from inside the block so that performSuspending passes it out
            // as the page's items.
            _result
        }
    }

}
