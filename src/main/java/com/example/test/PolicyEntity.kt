/*
 * Room row for table policies; id 0 lets SQLite assign the key on insert.
 */
package com.example.test

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "policies")
data class PolicyEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val sectionIndex: String,
    val title: String,
    val iconIdentifier: String,
    val description: String
)
