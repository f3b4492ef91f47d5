/*
 * Room row caching one user's PIN and role, keyed by user_id, stamped at creation and by default
 * expiring two days later.
 */
package com.example.test

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "manager_pin_cache")
data class ManagerPinCache(
    @PrimaryKey  val user_id: Int,
    val org_id: Int,
    val username: String,
    val pin: String,
    val role: String,
    val cached_at: Long = System.currentTimeMillis(),
    val expires_at: Long = System.currentTimeMillis() + (2 * 24 * 60 * 60 * 1000) // 2 days
)
