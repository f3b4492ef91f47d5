/*
 * One row per organization, keyed by orgId, holding its last sync timestamp.
 */
package com.example.test

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "sync_metadata")
data class SyncMetadataEntity(
    @PrimaryKey
    val orgId: Int,
    val lastSyncTimestamp: String
)
