/*
 * Room DAO for the local_notifications table, with every query filtered by org_id. Rows are
 * inserted, observed newest-first as a Flow, marked read and given notes. For dashboard sync, rows
 * with is_pushed_to_dashboard = 0 are read oldest-first, then flagged one by one by local_notif_id
 * or in bulk by offline_ref. A SHIFT_OPENED row matched by offline_ref is rewritten in place on
 * each update. Closing a shift turns it into SHIFT_VERIFIED, and both steps reset the push flag so
 * the row is sent again.
 */
package com.example.test

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface NotificationDao {
    /**
     * With REPLACE, a row that conflicts on a unique key is deleted and the new one inserted. The
     * returned Long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertNotification(notif: TransactionNotificationEntity): Long

    @Query("SELECT * FROM local_notifications WHERE org_id = :orgId ORDER BY created_at DESC")
    fun getAllNotificationsLive(orgId: Int): Flow<List<TransactionNotificationEntity>>

    @Query("UPDATE local_notifications SET is_read = 1 WHERE notif_id = :id AND org_id = :orgId")
    suspend fun markAsRead(id: Int, orgId: Int)

    // 1. Fetch all notifications that need to be sent to the dashboard
    @Query("SELECT * FROM local_notifications WHERE org_id = :orgId AND is_pushed_to_dashboard = 0 ORDER BY created_at ASC")
    suspend fun getPendingPushes(orgId: Int): List<TransactionNotificationEntity>

    // 2. Mark them as synced so we don't send them again
    @Query("UPDATE local_notifications SET is_pushed_to_dashboard = 1 WHERE local_notif_id = :id AND org_id = :orgId")
    suspend fun markAsPushed(id: Int, orgId: Int)

    /**
     * LIKE treats % and _ in offlineRef as wildcards. Without them it matches a single value, and
     * SQLite compares ASCII letters case-insensitively.
     */
    @Query("UPDATE local_notifications SET is_pushed_to_dashboard = 1 WHERE offline_ref LIKE :offlineRef AND org_id = :orgId")
    suspend fun markNotificationAsPushedByRef(orgId: Int, offlineRef: String)

    /**
     * Matches on notif_id, not local_notif_id as markAsPushed does, so every row in the org
     * sharing that notif_id gets the note.
     */
    @Query("UPDATE local_notifications SET note_text = :note WHERE notif_id = :id AND org_id = :orgId")
    suspend fun updateNote(id: Int, orgId: Int, note: String)

    // Update the persistent "Active Shift" notification
    @Query("UPDATE local_notifications SET title = :title, message = :message, current_expected_cash = :currentExpectedCash, created_at = :timestamp, is_read = 0, is_pushed_to_dashboard = 0, local_user_id = :userId WHERE org_id = :orgId AND type = 'SHIFT_OPENED' AND offline_ref = :shiftId")
    suspend fun updateLiveShiftNotification(
        orgId: Int,
        userId: Int,
        shiftId: Int,
        title: String,
        message: String,
        currentExpectedCash: Double,
        timestamp: Long
    )

    // Archive the persistent notification when shift is closed
    @Query("UPDATE local_notifications SET type = 'SHIFT_VERIFIED', title = 'Shift Closed & Archived', is_pushed_to_dashboard = 0 WHERE org_id = :orgId AND local_user_id = :userId AND type = 'SHIFT_OPENED'")
    suspend fun clearLiveShiftNotification(orgId: Int, userId: Int)

}
