/*
 * Room access to a single-row system_status table. It reads only the row with id 1, either as a
 * Flow that emits null while no such row exists or as a one-shot query, and writes by
 * insert-or-replace.
 */
package com.example.test

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface SystemStatusDao {

    @Query("SELECT * FROM system_status WHERE id = 1 LIMIT 1")
    fun getSystemStatus(): Flow<SystemStatusEntity?>

    @Query("SELECT * FROM system_status WHERE id = 1 LIMIT 1")
    suspend fun getSystemStatusOnce(): SystemStatusEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateSystemStatus(status: SystemStatusEntity)
}
