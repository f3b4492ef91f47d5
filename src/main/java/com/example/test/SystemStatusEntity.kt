/*
 * Room row holding the latest server system status: version codes, maintenance flag and texts,
 * store link and last check time.
 */
package com.example.test

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "system_status")
data class SystemStatusEntity(
    @PrimaryKey val id: Int = 1,
    val currentAppVersionCode: Int,
    val minRequiredVersionCode: Int,
    val isSystemUnderMaintenance: Boolean,
    val maintenanceTitle: String?,
    val maintenanceMessage: String?,
    val playStoreUrl: String = "https://play.google.com/store",
    val lastCheckedTimestamp: Long = System.currentTimeMillis()
)
