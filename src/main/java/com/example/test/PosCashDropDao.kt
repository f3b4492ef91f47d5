/*
 * Room access to pos_cash_drops: insert returns the new row id, ACTIVE drops list newest first as
 * a Flow or once, and status changes also set collected_at.
 */
package com.example.test

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface PosCashDropDao {
    /**
     * ABORT makes a conflicting key throw rather than overwrite an existing drop.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertCashDrop(cashDrop: PosCashDropEntity): Long

    @Query("SELECT * FROM pos_cash_drops WHERE status = 'ACTIVE' ORDER BY dropped_at DESC")
    fun getActiveDropsFlow(): Flow<List<PosCashDropEntity>>

    @Query("SELECT * FROM pos_cash_drops WHERE status = 'ACTIVE' ORDER BY dropped_at DESC")
    suspend fun getActiveDropsImmediate(): List<PosCashDropEntity>

    /**
     * Returns null when no row has this drop_id.
     */
    @Query("SELECT * FROM pos_cash_drops WHERE drop_id = :dropId")
    suspend fun getCashDropById(dropId: Int): PosCashDropEntity?

    @Query("UPDATE pos_cash_drops SET status = :status, collected_at = :timestamp WHERE drop_id = :dropId")
    suspend fun updateDropStatus(dropId: Int, status: String, timestamp: Long)
}
