/*
 * Room data-access interface for permissions. Two queries return Flows that re-emit when their
 * tables change. One suspend query reads a per-user override, and a batch insert skips rows that
 * conflict.
 */
package com.example.test

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface PermissionDao {
    @Query("SELECT EXISTS(SELECT 1 FROM permissions WHERE permission_name = :permissionKey)")
    fun hasPermissionLive(permissionKey: String): Flow<Boolean>

    @Query("SELECT * FROM permissions WHERE feature_id = :featureId")
    fun getPermissionsByFeatureLive(featureId: Int): Flow<List<PermissionEntity>>

    @Query("""
        SELECT pol.override_status 
        FROM permission_overrides pol
        WHERE pol.user_id = :userId AND pol.permission_id = :permissionId
        LIMIT 1
    """)
    /**
     * Returns null when no override row matches this user and permission pair.
     */
    suspend fun isPermissionOverriddenForUser(userId: Int, permissionId: Int): Boolean?

    // IGNORE prevents crash if permission already exists
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun upsertPermissions(permissions: List<PermissionEntity>)
}
