/*
 * Room entity for one backup recipient row; an id of 0 lets SQLite assign the key on insert.
 */
package com.example.test

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "backup_recipients")
data class BackupRecipientEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val email: String,
    val label: String,
    val is_Primary: Boolean = false,
    val is_Active: Boolean = true
)
