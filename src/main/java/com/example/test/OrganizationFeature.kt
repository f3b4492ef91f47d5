/*
 * Room row storing one feature flag per organization; enabled is an integer, and enabledAt
 * defaults to construction time in milliseconds.
 */
package com.example.test

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The composite key allows at most one row for each organization and feature pair.
 */
@Entity(
    tableName = "org_features",
    primaryKeys = ["org_id", "feature_id"]
)
data class OrganizationFeature(
    @ColumnInfo(name = "org_id") val orgId: Int,
    @ColumnInfo(name = "feature_id") val featureId: Int,
    val enabled: Int = 1, // 1 for true, 0 for false
    @ColumnInfo(name = "enabled_at") val enabledAt: Long = System.currentTimeMillis()
)
