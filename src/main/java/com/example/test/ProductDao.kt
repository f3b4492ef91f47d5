package com.example.test

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface ProductDao {

    // ---------------------------------------------------------
    // 1. THE CHECKOUT SEARCH (Exact Barcode Match)
    // Matches the item code or any barcode of the item, limited to items stocked at the branch.
    // ---------------------------------------------------------
    @Transaction // @Transaction tells Room: "You are doing multiple SQL queries here, ensure they all run safely together!"
    @Query("""
        SELECT * FROM org_items 
        WHERE (item_code = :code OR :code IN (SELECT barcode FROM item_barcodes WHERE item_id = org_items.item_id))
        AND item_id IN (SELECT item_id FROM item_branch_details WHERE branch_id = :branchId)
        LIMIT 1
    """)
    /**
     * This returns null when nothing matches or the item is not stocked at the branch. LIMIT 1 has
     * no ORDER BY, so with several matches the query does not fix which one comes back.
     */
    suspend fun findProductByCode(code: String, branchId: Int): FullProduct?

    // ---------------------------------------------------------
    // 2. THE RECEIVING SCREEN SEARCH (Fuzzy Name Match)
    // Pulls ALL catalog items, not only those of the branch.
    // Returns data as a PagingSource.
    // ---------------------------------------------------------
    @Transaction
    @Query("""
        SELECT * FROM org_items 
        WHERE item_name LIKE '%' || :searchQuery || '%' OR item_code LIKE '%' || :searchQuery || '%'
        ORDER BY item_name ASC
    """)
    /**
     * The input is wrapped in %...%, so an empty string matches every item, and % or _ typed by
     * the user act as wildcards.
     */
    fun getBranchInventoryPaged(branchId: Int, searchQuery: String): PagingSource<Int, FullProduct>

    // ---------------------------------------------------------
    // 3. THE INVENTORY HEALTH CHECK (Live Low-Stock)
    // Emits the number of branch items at or below their reorder level.
    // ---------------------------------------------------------
    @Query("""
        SELECT COUNT(*) FROM item_branch_details 
        WHERE branch_id = :branchId AND inv_current_stock <= inv_reorder_level
    """)
    /**
     * Stock exactly at the reorder level counts as low; for example, stock 5 with reorder level 5
     * counts. The count re-emits when item_branch_details changes.
     */
    fun getLowStockCount(branchId: Int): Flow<Int>

    // ---------------------------------------------------------
    // 4. STOCK ADJUSTMENT
    // ---------------------------------------------------------
    @Query("UPDATE item_branch_details SET inv_current_stock = inv_current_stock + :change WHERE item_id = :itemId AND branch_id = :branchId")
    suspend fun updateStock(itemId: Int, branchId: Int, change: Double): Int

    // ---------------------------------------------------------
    // DATA FETCHING HELPERS
    // ---------------------------------------------------------
    @Query("SELECT * FROM item_branch_details WHERE item_id = :itemId AND branch_id = :branchId LIMIT 1")
    suspend fun getBranchDetails(itemId: Int, branchId: Int): ItemBranchDetails?

    @Transaction
    @Query("""
        SELECT * FROM quick_sale_shortcuts 
        WHERE branch_id = :branchId AND “show#on#sales#terminal” = 1 
        AND (terminal_id = :terminalId OR terminal_id = 0 OR terminal_id IS NULL)
        ORDER BY sort_order ASC
    """)
    /**
     * A terminal_id of 0 or NULL shows the shortcut on every terminal of the branch.
     */
    fun getTerminalQuickSales(branchId: Int, terminalId: Int): Flow<List<FullQuickSaleProduct>>

    // ---------------------------------------------------------
    // SYNC OPERATIONS
    // ---------------------------------------------------------
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun syncOrgItems(items: List<OrgItem>)

    /**
     * On a key conflict, the old row is removed and the new one is written.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun syncItemBranchDetails(details: List<ItemBranchDetails>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun syncQuickSaleShortcuts(shortcuts: List<QuickSaleItem>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun syncBranchDetails(details: List<ItemBranchDetails>)

    /**
     * An unknown id deletes nothing.
     */
    @Query("DELETE FROM quick_sale_shortcuts WHERE shortcut_id = :quickId")
    suspend fun deleteQuickSaleShortcut(quickId: Int)
}
