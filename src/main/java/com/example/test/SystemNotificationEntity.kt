/*
 * Room entity for a system_notifications row, keyed by a caller-supplied id, with isProcessed
 * defaulting to 0 and updatedAt to creation time.
 */
package com.example.test

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "system_notifications")
data class SystemNotificationEntity(
    @PrimaryKey val id: Int,
    val orgId: Int,
    val branchId: Int,
    val targetTerminalId: Int?,
    val targetUserId: Int?,
    val type: String,
    val title: String,
    val message: String,
    val payload: String?,
    val isProcessed: Int = 0,
    val updatedAt: Long = System.currentTimeMillis()
)
