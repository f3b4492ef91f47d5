/*
 * Declares the Room queries on the backup_recipients table, all as suspending calls that
 * BackupRecipientDao_Impl carries out.
 */
package com.example.test

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface BackupRecipientDao {
    /**
     * Inserting a recipient whose primary key already exists replaces the stored row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addRecipient(recipient: BackupRecipientEntity)

    @Query("SELECT email FROM backup_recipients WHERE is_Active = 1")
    suspend fun getActiveEmails(): List<String>

    @Query("SELECT * FROM backup_recipients")
    suspend fun getAllRecipients(): List<BackupRecipientEntity>

    @Query("DELETE FROM backup_recipients WHERE email = :email")
    suspend fun removeRecipient(email: String)

    /**
     * Removes every row flagged primary, not only one.
     */
    @Query("DELETE FROM backup_recipients WHERE is_Primary = 1")
    suspend fun deletePrimary()
}
