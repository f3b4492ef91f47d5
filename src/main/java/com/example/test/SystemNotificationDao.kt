/*
 * Room access to the system_notifications table, whose rows are commands aimed either at a guard,
 * keyed by organisation, or at a display, keyed by terminal and sender. Guard rows are read and
 * acknowledged per organisation. Display rows are changed in place by the update queries, which
 * rewrite every row matching the terminal and sender rather than inserting new ones. The insert
 * replaces a row on key conflict and returns its row id. The lockdown query is a Flow, so Room
 * emits a new value whenever the table changes.
 */
package com.example.test

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * The queries compare is_processed and is_read with 0 and 1, so these flags are stored as
 * integers.
 */
@Dao
interface SystemNotificationDao {
    // --- Reception (Guard Side) ---
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertNotification(notification: SystemNotificationEntity): Long

    // Fetches unprocessed commands addressed to the organisation.
    @Query("SELECT * FROM system_notifications WHERE target_type = 'GUARD' AND target_id = :orgId AND is_processed = 0")
    suspend fun getUnprocessedRemoteCommands(orgId: Int): List<SystemNotificationEntity>

    // --- Transmission (Display Side) ---
    @Query("UPDATE system_notifications SET is_processed = :isProcessed, action_type = 'SHOW_ALARM_NOTIFICATION', payload = :payload, created_at = :updatedAt WHERE target_type = 'DISPLAY' AND target_id = :terminalId AND sender_id = :orgId")
    suspend fun updateTerminalStateDirectly(terminalId: Int, orgId: Int, isProcessed: Int, payload: String, updatedAt: Long): Int

    /**
     * Sets every display row for this terminal and sender to processed, whatever its action type.
     * The lockdown flow for the same pair then emits false.
     */
    @Query("UPDATE system_notifications SET is_processed = 1 WHERE target_type = 'DISPLAY' AND target_id = :terminalId AND sender_id = :orgId")
    suspend fun markAllTerminalCommandsProcessed(terminalId: Int, orgId: Int)

    /**
     * Returns null when no row matches. With several matches, LIMIT 1 without ORDER BY returns any
     * one of them.
     */
    @Query("SELECT id FROM system_notifications WHERE target_type = 'DISPLAY' AND target_id = :terminalId AND sender_id = :orgId LIMIT 1")
    suspend fun findExistingActiveCommandId(terminalId: Int, orgId: Int): Int?

    @Query("SELECT EXISTS(SELECT 1 FROM system_notifications WHERE target_type = 'DISPLAY' AND target_id = :terminalId AND sender_id = :orgId AND is_processed = 0 AND action_type IN ('LOCK_SCREEN', 'SCREENSAVER', 'SHOW_PIN', 'SHOW_ALARM_NOTIFICATION', 'SHOW_VISITOR_NOTIFICATION'))")
    fun hasActiveTerminalLockdownFlow(terminalId: Int, orgId: Int): Flow<Boolean>

    // Fetches pending commands sent by the user for the local display.
    @Query("SELECT * FROM system_notifications WHERE target_type = 'DISPLAY' AND target_id = :terminalId AND sender_id = :userId AND is_processed = 0")
    suspend fun getPendingLocalCommands(terminalId: Int, userId: Int): List<SystemNotificationEntity>

    // --- Consumption & Acknowledge ---
    @Query("UPDATE system_notifications SET is_processed = 1 WHERE id = :id")
    suspend fun markAsProcessed(id: Int)

    // Marks a message as "seen"
    @Query("UPDATE system_notifications SET is_read = 1 WHERE id = :id AND target_type = 'GUARD' AND target_id = :orgId AND is_read = 0")
    suspend fun markAsRead(id: Int, orgId: Int)

    // Fetches backend commands synchronously.
    @Query("SELECT * FROM system_notifications WHERE target_type = 'DISPLAY' AND target_id = :orgId AND sender_id = 0 AND is_processed = 0")
    fun getUnprocessedRemoteCommandsImmediate(orgId: Int): List<SystemNotificationEntity>
}
