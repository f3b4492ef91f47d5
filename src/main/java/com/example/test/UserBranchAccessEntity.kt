/*
 * Room row granting one user access to one branch of one organization.
 */
package com.example.test

import androidx.room.Entity

/**
 * The three ids form the key, so a repeated triple conflicts and insertUserBranchAccess replaces
 * it.
 */
@Entity(
    tableName = "user_branch_access",
    primaryKeys = ["user_id", "branch_id", "org_id"]
)
data class UserBranchAccessEntity(
    val access_id: Int = 0,
    val user_id: Int,
    val branch_id: Int,
    val org_id: Int
)
