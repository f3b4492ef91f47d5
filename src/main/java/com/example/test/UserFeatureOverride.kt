/*
 * Room row, also mapped by Gson, that overrides one feature for one user in an organization,
 * optionally tied to a permission.
 */
package com.example.test

import androidx.room.Entity

/**
 * overrideId 0 lets Room generate the key; enabled and reason lack SerializedName, so Gson uses
 * their field names.
 */
@Entity(tableName = "user_feature_overrides")
data class UserFeatureOverride(
    @androidx.room.PrimaryKey(autoGenerate = true)
    @com.google.gson.annotations.SerializedName("override_id")
    val overrideId: Int = 0,

    @com.google.gson.annotations.SerializedName("user_id")
    val userId: Int,

    @com.google.gson.annotations.SerializedName("org_id")
    val orgId: Int,

    @com.google.gson.annotations.SerializedName("feature_id")
    val featureId: Int,

    @com.google.gson.annotations.SerializedName("permission_id")
    val permissionId: Int? = null,

    // 1 = Allow, 0 = Deny
    val enabled: Int = 0,

    val reason: String? = null // Optional: Why this override was given
)
