/*
 * Plan limits and feature flags, read from the snake_case JSON keys named in SerializedName. The
 * Kotlin defaults describe one user, one branch, one terminal, offline use on, MRA sync off and
 * zero grace days.
 */
package com.example.test

import com.google.gson.annotations.SerializedName

data class PlanDetails(
    @SerializedName("plan_id") val planId: Int,
    @SerializedName("plan_name") val planName: String? = "Free Plan",
    @SerializedName("max_users") val maxUsers: Int = 1,
    @SerializedName("max_branches") val maxBranches: Int = 1,
    @SerializedName("max_terminals") val maxTerminals: Int = 1,
    @SerializedName("has_mra_sync") val hasMraSync: Boolean = false,
    @SerializedName("has_offline") val hasOffline: Boolean = true,
    @SerializedName("grace_period_days") val gracePeriodDays: Int = 0,
)
