package com.example.test

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface PreferenceDao {
    /**
     * REPLACE makes saving an existing key overwrite its value instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun savePreference(preference: AppPreferenceEntity)

    // Emits the stored value for the key, or null when there is none
    @Query("SELECT prefValue FROM app_preferences WHERE prefKey = :key LIMIT 1")
    fun getPreferenceFlow(key: String): Flow<String?>
}
