/*
 * Room access for branch rows: bulk writes replace rows with a matching key, a query streams
 * active rows, and an update subtracts sold stock.
 */
package com.example.test

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ItemBranchDetailsDao {
    /**
     * A row with an existing item_id and branch_id pair is replaced as a whole.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertBranchDetails(details: List<ItemBranchDetails>)

    /**
     * Inner joins drop rows whose branch is missing from access_branches or whose stock_id is null
     * or unmatched.
     */
    @Query("""
        SELECT i.* FROM item_branch_details i
        INNER JOIN access_branches b ON i.branch_id = b.assigned_branch_id
        INNER JOIN product_stock s ON i.stock_id = s.id
        WHERE s.org_id = :orgId 
        AND i.is_active = 1
    """)
    fun getAllBranchDetailsFlow(orgId: Int): Flow<List<ItemBranchDetails>>

    @Query("""
        UPDATE item_branch_details 
        SET quantity = quantity - :deductQty 
        WHERE stock_id = :stockId AND branch_id = :branchId
    """)
    /**
     * Quantity 10.0 with deductQty 3.0 becomes 7.0; the returned count is zero when no row
     * matches.
     */
    suspend fun deductLocalBranchQuantity(stockId: Int, branchId: Int, deductQty: Double): Int
}
