/*
 * Room access to the local_system_policies cache: a Flow of every policy ordered newest updatedAt
 * first, a bulk insert that replaces rows with matching keys, and a full clear.
 */
package com.example.test

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface SystemPolicyDao {
    @Query("SELECT * FROM local_system_policies ORDER BY updatedAt DESC")
    fun getAllLocalPolicies(): Flow<List<PolicyEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAllPolicies(policies: List<PolicyEntity>)

    @Query("DELETE FROM local_system_policies")
    suspend fun clearPolicyCache()
}
