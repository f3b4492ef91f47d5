/*
 * Room data-access interface for the local users, roles, organizations, branches, branch
 * assignments and terminal device tables. Suspend methods run one-shot reads and writes, while
 * Flow-returning queries emit again whenever the tables they read change, so screens can observe
 * them. registerSystem chains the organization, role and user inserts in one transaction, feeding
 * each generated id into the next row. Sync methods work on the is_synced column, where 0 marks a
 * locally modified user. A user's branch assignment is rewritten by clearUserBranchAccess followed
 * by insertUserBranchAccess.
 */
package com.example.test

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface UserDao {

    @Query("SELECT * FROM users WHERE user_id = :id")
    suspend fun getStaffById(id: Int): User?

    @Insert
    suspend fun insertOrg(org: Organization): Long

    @Insert
    suspend fun insertRole(role: Role): Long

    @Insert
    suspend fun insertUser(user: User): Long

    /**
     * Performs the first-time system setup in local SQLite.
     * Creates the Company, the Super Admin Role, and the Super Admin User.
     */
    @Transaction
    suspend fun registerSystem(org: Organization, user: User) {
        // Room returns the new rowid as a Long; it is narrowed to Int to fill the organization id
        // fields.
        val newOrgId = insertOrg(org).toInt()
        // The role references the organization just created, so the organization insert must come
        // first.
        val role = Role(0, newOrgId, "Super Admin")
        val newRoleId = insertRole(role).toInt()
        // The first user becomes the active owner of the new organization with the Super Admin role
        val securedUser = user.copy(orgId = newOrgId, isActive = 1, roleId = newRoleId)
        // If this insert throws, the transaction also rolls back the organization and role rows.
        insertUser(securedUser)
    }

    /**
     * Returns null when no user has that id.
     */
    @Query("SELECT org_id FROM users WHERE user_id = :userId LIMIT 1")
    suspend fun getOrgIdByUserId(userId: Int): Int?

    // --- RELATIONSHIP QUERIES ---

    // Use a Flow so the UI can observe changes in real-time
    @Query(
        """
        SELECT b.* 
        FROM branches b 
        INNER JOIN user_branch_access a ON b.branch_id = a.branch_id 
        WHERE a.user_id = :userId AND a.org_id = :orgId
    """
    )
    /**
     * Lists only branches with an access row matching both the user and the organization; the list
     * is empty when none are assigned.
     */
    fun getAssignedBranchesLive(userId: Int, orgId: Int): Flow<List<BranchEntity>>

    // Delete all existing assignments for this user before inserting new ones
    @Query("DELETE FROM user_branch_access WHERE user_id = :userId")
    suspend fun clearUserBranchAccess(userId: Int)

    // Batch insert all assigned branches at once
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUserBranchAccess(access: List<UserBranchAccessEntity>)

    /**
     * Sorted by full_name ascending across every organization; the overload below limits it to
     * one.
     */
    @Query("SELECT * FROM users ORDER BY full_name ASC")
    suspend fun getAllUsers(): List<User>

    @Query("SELECT * FROM users WHERE org_id = :orgId ORDER BY full_name ASC")
    suspend fun getAllUsers(orgId: Int): List<User>

    /**
     * Returns null only when the users table is empty.
     */
    @Query("SELECT * FROM users LIMIT 1")
    suspend fun getAnyUser(): User?

    @Query(
        """
        SELECT u.*, r.role_name AS roleName 
        FROM users u 
        LEFT JOIN roles r ON u.role_id = r.role_id
        WHERE u.email = :email OR u.system_email = :email 
        LIMIT 1
    """
    )
    /**
     * Matches either the login email or the system email; the left join keeps the user even when
     * its role row is missing, leaving roleName null.
     */
    suspend fun getUserByEmail(email: String): User?

    @Query("SELECT EXISTS(SELECT 1 FROM users WHERE email = :email)")
    suspend fun isEmailRegistered(email: String): Boolean

    /**
     * Stores the new PIN and sets is_pin_changed to 1 in one statement; nothing changes for an
     * unknown id.
     */
    @Query("UPDATE users SET screen_pin = :newPin, is_pin_changed = 1 WHERE user_id = :userId")
    suspend fun completePinChange(userId: Int, newPin: String)

    /**
     * The inner join returns the user with role_id 0 only if a role row with id 0 also exists.
     */
    @Query(
        """
        SELECT u.*, r.role_name AS roleName 
        FROM users u 
        INNER JOIN roles r ON u.role_id = r.role_id 
        WHERE u.role_id = 0 
        LIMIT 1
    """
    )
    suspend fun getAdminUser(): User?

    @Query("SELECT * FROM users WHERE org_id = :orgId ORDER BY full_name ASC")
    fun getAllStaff(orgId: Int): Flow<List<User>>

    /**
     * Blocking call returning users with is_synced = 0; Room rejects such calls on the main thread
     * unless the database allows it.
     */
    @Query("SELECT * FROM users WHERE org_id = :orgId AND is_synced = 0")
    fun getLocallyModifiedStaff(orgId: Int): List<User>

    /**
     * Sets is_synced to 1 for every user of the organization, not only the rows read by
     * getLocallyModifiedStaff.
     */
    @Query("UPDATE users SET is_synced = 1 WHERE org_id = :orgId")
    fun clearLocalStaffDirtyFlags(orgId: Int)

    /**
     * REPLACE deletes a conflicting row and inserts the new one, so the whole row is rewritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdateStaffList(users: List<User>)

    /**
     * Upsert updates existing rows in place and inserts only the missing ones.
     */
    @Upsert
    suspend fun upsertUsers(users: List<User>)

    /**
     * Counts unsynced users across all organizations.
     */
    @Query("SELECT COUNT(*) FROM users WHERE is_synced = 0")
    suspend fun getUnsyncedCountValue(): Int

    @Transaction
    @Query(
        """
        SELECT u.*, r.role_name AS roleName 
        FROM users u 
        LEFT JOIN roles r ON u.role_id = r.role_id 
        WHERE u.user_id = :userId AND u.org_id = :orgId 
        LIMIT 1
    """
    )
    fun getUserLive(userId: Int, orgId: Int): Flow<UserWithRoleDetails?>

    /**
     * Blocking lookup scoped to the organization; null if the user belongs to another one.
     */
    @Query("SELECT * FROM users WHERE user_id = :userId AND org_id = :orgId LIMIT 1")
    fun getUserByIdImmediate(userId: Int, orgId: Int): User?

    // --- ORGANIZATION REPOSITORY LOGIC ---

    @Query("SELECT * FROM organizations LIMIT 1")
    fun getOrganizationLive(): Flow<Organization?>

    /**
     * Assumes a single organizations row and returns whichever row SQLite yields first.
     */
    @Query("SELECT * FROM organizations LIMIT 1")
    suspend fun getPrimaryOrganization(): Organization?

    @Update
    suspend fun updateOrg(org: Organization)

    // Fetch a single user by user_id
    @Query("SELECT * FROM users WHERE user_id = :id")
    suspend fun getUserById(id: Int): User?

    @Update
    suspend fun updateUser(user: User)

    /**
     * Deletes by the object's primary key; the overload below deletes by id without loading the
     * row.
     */
    @Delete
    suspend fun deleteUser(user: User)

    @Query("DELETE FROM users WHERE user_id = :userId")
    suspend fun deleteUser(userId: Int)

    /**
     * Writes status as given; registerSystem uses 1 for an active user.
     */
    @Query("UPDATE users SET is_active = :status WHERE user_id = :id")
    suspend fun toggleUserStatus(id: Int, status: Int)

    @Query("UPDATE users SET is_suspended = :isSuspended WHERE user_id = :userId")
    suspend fun updateUserSuspensionStatus(userId: Int, isSuspended: Int)

    /**
     * Sets all three flags together, and only when the user belongs to orgId.
     */
    @Query(
        """
        UPDATE users 
        SET is_active = :isActive, is_suspended = :isSuspended, is_deleted = :isDeleted 
        WHERE user_id = :userId AND org_id = :orgId
    """
    )
    suspend fun updateSecurityFlags(userId: Int, orgId: Int, isActive: Int, isSuspended: Int, isDeleted: Int)

    // Fetch a single branch by name
    @Query("SELECT * FROM branches WHERE branch_name = :name AND org_id = :orgId LIMIT 1")
    suspend fun getBranchByName(name: String, orgId: Int): BranchEntity?

    // Combined query to get all branches for UI display
    @Query("SELECT * FROM branches WHERE org_id = :orgId ORDER BY branch_name ASC")
    fun getOrganizationBranchesLive(orgId: Int): Flow<List<BranchEntity>>

    /**
     * Emits null until a branch with that id exists.
     */
    @Query("SELECT * FROM branches WHERE branch_id = :branchId LIMIT 1")
    fun getBranchLive(branchId: Int): Flow<BranchEntity?>

    @Upsert
    suspend fun upsertBranches(branches: List<BranchEntity>)

    // The "Reset" for the Force Sync ---
    @Query("UPDATE users SET is_synced = 0 WHERE user_id = :userId")
    suspend fun updateUserStatus(userId: Int, isActive: Int)

    /**
     * Matches on org_owner_id, not on the organization's own id.
     */
    @Query("SELECT * FROM organizations WHERE org_owner_id = :id LIMIT 1")
    suspend fun getOrgById(id: Int): Organization?

    @Query("UPDATE organizations SET org_owner_id = :key, instance_identity = :expiry")
    suspend fun updateSyncSecurity(userId: Int, key: String, expiry: String)


    // --- USER TERMINAL REPOSITORY QUERIES & UPSERTS ---

    @Query("SELECT * FROM terminal_devices WHERE org_id = :orgId")
    fun getAllTerminals(orgId: Int): Flow<List<TerminalEntity>>

    /**
     * Upsert updates existing terminal rows in place and inserts new ones.
     */
    @Upsert
    suspend fun upsertTerminals(terminals: List<TerminalEntity>)

    /**
     * Affects no row when terminalId is unknown.
     */
    @Query("UPDATE terminal_devices SET terminal_name = :newName WHERE terminal_id = :terminalId")
    suspend fun updateTerminalName(terminalId: Int, newName: String)

    @Query("UPDATE terminal_devices SET staff_id = :staffId WHERE terminal_id = :terminalId")
    suspend fun updateTerminalStaff(terminalId: Int, staffId: Int)
}
