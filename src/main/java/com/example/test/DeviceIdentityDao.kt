/*
 * Room suspend access to the device_identity row with id 1.
 */
package com.example.test

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface DeviceIdentityDao {
    /**
     * Returns null when no such row exists; saving with REPLACE overwrites the row sharing the id.
     */
    @Query("SELECT * FROM device_identity WHERE id = 1")
    suspend fun getIdentity(): DeviceIdentity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveIdentity(identity: DeviceIdentity)
}
