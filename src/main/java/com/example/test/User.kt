package com.example.test

/**
 * Status flags are Ints: defaults mark an active, unsuspended, undeleted user; createdAt defaults
 * to construction time in epoch milliseconds.
 */
data class User(
    val userId: Int,
    val orgId: Int? = null,
    val branchId: Int? = null,
    val fullName: String,
    val email: String,
    val password: String,
    val screen_pin: String,      // Non-nullable Screen PIN
    val phone: String? = null,
    val profilePic: String? = null,
    val isActive: Int = 1,
    val isSuspended: Int = 0,
    val isDeleted: Int = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val roleId: Int? = 0,  // Default role with ID 0
    val refundPin: String? = null,
    val isPinChanged: Int = 0,
    val syncSecretKey: String? = null,
    val keyExpiresAt: String? = null,
    val last_verified_at: String? = null,
    val onboardingToken: String? = null,
    val isSynced: Int = 1          // 0 after a local edit that the server has not had yet
)
