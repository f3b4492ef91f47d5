/*
 * Room data-access interface for the stock_movements table. Inserts overwrite conflicting rows,
 * and most reads return rows newest first. Flow-returning queries emit again whenever the table
 * changes, while suspend queries return one snapshot.
 */
package com.example.test

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface StockMovementDao {

    /**
     * Filters by stock only, so rows from every organization and branch match.
     */
    @Query("SELECT * FROM stock_movements WHERE stock_name_id = :stockId ORDER BY movement_timestamp DESC")
    fun getHistoryForStock(stockId: Int): Flow<List<StockMovementEntity>>

    /**
     * REPLACE deletes any row with the same primary key or unique value, then inserts this one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMovement(movement: StockMovementEntity)

    // All movements of an organization, newest first
    @Query("SELECT * FROM stock_movements WHERE organization_id = :orgId ORDER BY movement_timestamp DESC")
    fun getAllMovementsFlow(orgId: Int): Flow<List<StockMovementEntity>>

    /**
     * Room runs a list insert in one transaction, so a failure leaves none of the list inserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMovements(movements: List<StockMovementEntity>)

    // Get all movements for a specific stock ID and specific item ID
    @Query("SELECT * FROM stock_movements WHERE stock_name_id = :stockId AND item_id = :itemId ORDER BY movement_timestamp ASC")
    suspend fun getMovementsForStockAndItem(stockId: Int, itemId: Int): List<StockMovementEntity>

    // Clear all movements
    @Query("DELETE FROM stock_movements")
    suspend fun clearAllMovements()

    // Get history for a specific branch with scope rules
    @Query("""
        SELECT * FROM stock_movements 
        WHERE (organization_id = :orgId 
            OR (branch_id = :branchId AND UPPER(impact_scope) = UPPER(:branchStr))
            OR (stock_name_id = :stockId AND UPPER(impact_scope) = 'ALL'))
            AND stock_name_id = :stockId 
        ORDER BY movement_timestamp DESC
    """)
    /**
     * The trailing AND applies to all three alternatives, so only rows for stockId match. A row
     * passes if it has orgId, or has branchId with a scope equal to branchStr ignoring case, or
     * has the scope ALL. For example, a row for another organization and branch that is scoped
     * 'all' still matches.
     */
    fun getBranchHistoryForStockFlow(orgId: Int, stockId: Int, branchStr: String, branchId: Int): Flow<List<StockMovementEntity>>
}
