/*
 * Room row of the permissions table, keyed by permission_id; each property maps to the snake_case
 * column named in its ColumnInfo.
 */
package com.example.test

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "permissions")
data class PermissionEntity(
    @PrimaryKey @ColumnInfo(name = "permission_id") val permissionId: Int,
    @ColumnInfo(name = "feature_id") val featureId: Int,
    @ColumnInfo(name = "permission_key") val permissionKey: String,
    @ColumnInfo(name = "permission_name") val permissionName: String
)
