/*
 * Room DAO for per-organization sync timestamps: saveMetadata upserts a row, getLastSyncTimestamp
 * reads the timestamp or null, and updateLastSyncTimestamp changes only a row that already exists.
 */
package com.example.test

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SyncMetadataDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveMetadata(metadata: SyncMetadataEntity)

    @Query("SELECT lastSyncTimestamp FROM sync_metadata WHERE orgId = :orgId LIMIT 1")
    fun getLastSyncTimestamp(orgId: Int): String?

    @Query("UPDATE sync_metadata SET lastSyncTimestamp = :timestamp WHERE orgId = :orgId")
    fun updateLastSyncTimestamp(orgId: Int, timestamp: String)
}
