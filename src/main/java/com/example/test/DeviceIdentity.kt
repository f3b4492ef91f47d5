/*
 * Room row holding one device's secret, org, branch and key version.
 */
package com.example.test

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "device_identity")
data class DeviceIdentity(
    @PrimaryKey val id: Int = 1,
    val device_unique_id: String,
    val device_secret: String,
    val org_id: String,
    val branch_id: String,
    val key_version: Int = 1
)
