package com.example.test

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Multi-tenant billing plan entity.
 */
@Entity(tableName = "subscription_plans")
data class SubscritonPlanEntity(
    @PrimaryKey val plan_id: Int,
    val plan_name: String,
    val description: String?,
    val price_monthly: Double,
    val price_weekly: Double,
    val max_users: Int,
    val max_branches: Int,
    val max_terminals: Int,
    val has_mra_sync: Boolean,
    val has_offline_pos: Boolean,
    val is_active: Boolean,
    val grace_period_days: Int = 3
)
