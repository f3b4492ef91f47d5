/*
 * Declares the Room queries for organizations, features, per-organization feature switches, roles
 * and per-user feature overrides. Methods returning Flow re-emit whenever their tables change, so
 * screens can observe them. The suspend methods do one-shot reads and writes from coroutines.
 * Allowed feature keys come from organization-enabled features plus role grants, minus the keys a
 * user override denies.
 */
package com.example.test

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface OrgDao {

    /**
     * REPLACE deletes the conflicting row and inserts the new one, so saving an organization with
     * an existing primary key overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrganization(organization: Organization)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertOrganizationFeatures(orgFeatures: List<OrganizationFeature>)

    /**
     * With IGNORE an existing feature stays untouched, and Room returns -1 instead of a row id
     * when the insert is skipped.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertFeature(feature: com.example.test.Feature): Long

    /**
     * Returns the row id of the inserted link; a conflicting row is replaced first.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrgFeature(orgFeature: OrganizationFeature): Long

    @Query("SELECT * FROM features WHERE is_active = 1 ORDER BY display_name ASC")
    fun getAllActiveFeaturesLive(): Flow<List<Feature>>

    // Get ALL features for admin/reporting screens
    @Query("SELECT * FROM features ORDER BY display_name ASC")
    fun getAllFeaturesFlow(): Flow<List<Feature>>

    /**
     * DISTINCT keeps each feature once even when several enabled organization_features rows point
     * at it for the same organization.
     */
    @Query("""
    SELECT DISTINCT f.* FROM features AS f 
    INNER JOIN organization_features AS o ON f.feature_id = o.feature_id 
    WHERE o.cof_organization_id = :orgId AND o.is_enabled = 1
""")
    fun getEnabledFeaturesForOrgLive(orgId: Int): Flow<List<Feature>>

    /**
     * Emits null when no organization matches, and emits again after the table changes.
     */
    @Query("SELECT * FROM organizations WHERE organization_id = :orgId LIMIT 1")
    fun getOrganizationFlow(orgId: Int): Flow<Organization?>

    /**
     * Single read with the same query as the Flow above, for callers that need one value.
     */
    @Query("SELECT * FROM organizations WHERE organization_id = :orgId LIMIT 1")
    suspend fun getOrganizationDirect(orgId: Int): Organization?

    @Query("SELECT * FROM organizations WHERE organization_id = :orgId LIMIT 1")
    fun getOrganizationByIdFlow(orgId: Int): Flow<Organization?>

    // --- ROLE MANAGEMENT ---

    @Query("SELECT * FROM roles WHERE cr_organization_id = :orgId AND is_deleted = 0 ORDER BY role_name ASC")
    fun getRolesForOrganizationLive(orgId: Int): Flow<List<Role>>

    /**
     * ABORT makes a conflicting insert throw, so a duplicate role key surfaces as an exception
     * instead of overwriting.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertRole(role: Role): Long

    /**
     * Matches by primary key; a role that was never stored changes no row.
     */
    @Update
    suspend fun updateRole(role: Role)

    @Query("""
    UPDATE roles 
    SET is_deleted = 1, 
        deleted_at = :deletedAt, 
        deleted_by = :adminUserId 
    WHERE role_id = :roleId
""")
    /**
     * The row stays in the table, and getRolesForOrganizationLive drops it through is_deleted = 0.
     * The deletedAt default is read at each call.
     */
    suspend fun softDeleteRole(roleId: Int, adminUserId: Int, deletedAt: Long = System.currentTimeMillis())

    // --- Organizations ---
    @Query("SELECT * FROM organizations WHERE organization_id = :orgId")
    suspend fun getOrganizationById(orgId: Int): Organization?

    // --- Features ---
    @Query("SELECT * FROM features WHERE feature_id = :featureId")
    suspend fun getFeatureById(featureId: Int): Feature?

    // The Logic for "Allowed" but excluding "Denied"
    // This returns only the keys the user is actually allowed to see/do
    @Query("""
    SELECT fk_key FROM (
        -- Path 1: Organization Base Settings (Enabled)
        SELECT f.key_name AS fk_key FROM features f
        INNER JOIN organization_features of ON f.feature_id = of.feature_id
        WHERE of.cof_organization_id = 1 AND of.is_enabled = 1
        
        UNION
        
        -- Path 2: Role-Specific Permissions (ADD ACCESS)
        SELECT f.key_name AS fk_key FROM features f
        INNER JOIN role_permissions rp ON f.feature_id = rp.feature_id
        INNER JOIN user_roles ur ON rp.role_id = ur.role_id
        WHERE ur.user_id = :userId AND rp.is_allowed = 1
    )
    
    -- FILTER: The user must also NOT have a specific override denying them
    WHERE fk_key NOT IN (
        SELECT f.key_name 
        FROM features f
        INNER JOIN user_feature_overrides ufo ON f.feature_id = ufo.ufo_feature_id
        WHERE ufo.ufo_user_id = :userId AND ufo.is_allowed = 0
    )
""")
    /**
     * A key enabled for the organization, or granted by a role with is_allowed = 1, is returned
     * unless the user has an override with is_allowed = 0. UNION removes duplicate keys. An
     * override with is_allowed = 1 adds nothing by itself here.
     */
    suspend fun getAllowedFeatureKeys(userId: Int): List<String>



    /**
     * Returns null when the user has no override for that feature.
     */
    @Query("SELECT * FROM user_feature_overrides WHERE ufo_user_id = :userId AND ufo_feature_id = :featureId")
    suspend fun getSpecificOverride(userId: Int, featureId: Int): UserFeatureOverride?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUserOverride(override: UserFeatureOverride): Long

    @Query("SELECT * FROM organization LIMIT 1")
    suspend fun getCurrentOrg(): Organization?

    @Query("SELECT * FROM organization LIMIT 1")
    fun getCurrentOrgFlow(): Flow<Organization?>


    // --- User-Specific Overrides ---

    // All custom permission overrides of one user
    @Query("SELECT * FROM user_feature_overrides WHERE ufo_user_id = :userId")
    fun getUserOverridesLive(userId: Int): Flow<List<UserFeatureOverride>>

    /**
     * Update and delete both match the override by primary key.
     */
    @Update
    suspend fun updateUserOverride(override: UserFeatureOverride)


    @Delete
    suspend fun deleteUserOverride(override: UserFeatureOverride)

    @Query("""
        UPDATE organization 
        SET plan_id = :planId, 
            plan_name = :planName, 
            subscription_expires_at = :expiresAt, 
            last_server_time = :serverTime 
        WHERE organization_id = :orgId
    """)
    /**
     * Only the row with orgId changes, and no match changes nothing. Expiry and server time are
     * stored as the strings given.
     */
    suspend fun updateLocalSubscription(
        orgId: Int,
        planId: Int,
        planName: String,
        expiresAt: String,
        serverTime: String
    )
}
