/*
 * Room entity for the roles table; each row stores an organisation id, a role name, an integer
 * deletion flag and optional deletion and audit fields.
 */
package com.example.test

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "roles")
data class Role(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "role_id")
    val roleId: Int = 0,
    val org_id: Int,
    val role_name: String,
    val is_deleted: Int = 0,
    @ColumnInfo(name = "deleted_at")
    val deletedAt: Long? = null,
    @ColumnInfo(name = "updated_by")
    val updatedBy: Int? = null,
    @ColumnInfo(name = "deleted_by")
    val deletedBy: Int? = null
)
