/*
 * Room DAO for warehouse stock rows: batch upsert, per-org delete, reactive per-org listings,
 * lookup by id, and a query for items whose movement balance is used up.
 */
package com.example.test

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface WarehouseStockDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertWarehouseStocks(stocks: List<WarehouseStockEntity>)

    @Query("DELETE FROM org_warehouse_stock WHERE org_id = :orgId")
    suspend fun clearLocalWarehouseStock(orgId: Int)

    /**
     * The body runs in one transaction and only performs the REPLACE insert, so rows not in the
     * list keep their stored values.
     */
    @Transaction
    suspend fun updateWarehouseReflection(stocks: List<WarehouseStockEntity>) {
        insertWarehouseStocks(stocks)
    }

    // 1. Observe Main Warehouse Inventory reactive stream
    @Query("SELECT * FROM org_warehouse_stock WHERE org_id = :orgId ORDER BY item_name ASC")
    fun getWarehouseStockFlow(orgId: Int): Flow<List<WarehouseStockEntity>>

    // 2. Fetch Branch Allocation inventory stream
    @Query("SELECT * FROM org_branch_stock WHERE org_id = :orgId ORDER BY item_name ASC")
    fun getBranchStockFlow(orgId: Int): Flow<List<WarehouseStockEntity>>

    // 3. Get details on an item by ID
    @Query("SELECT * FROM org_warehouse_stock WHERE stock_id = :id LIMIT 1")
    suspend fun getWarehouseStockById(id: Int): WarehouseStockEntity?

    @Query("""
    SELECT w.*, b.balance_qty 
    FROM org_warehouse_stock w
    LEFT JOIN (
        SELECT item_id, SUM(quantity) as balance_qty
        FROM org_stock_movements
        GROUP BY item_id
    ) b ON w.item_id = b.item_id
    WHERE w.org_id = :orgId AND (b.balance_qty <= 0 OR b.balance_qty IS NULL)
    ORDER BY w.item_name ASC
""")
    /**
     * The subquery sums quantity per item_id in org_stock_movements, and the LEFT JOIN keeps stock
     * with no movements as a NULL balance. Example: movements +10 and -10 give 0, so that item is
     * listed.
     */
    fun getExhaustedArchiveStock(orgId: Int): Flow<List<StockWithBalance>>
}
