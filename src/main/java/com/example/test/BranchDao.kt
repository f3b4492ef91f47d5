/*
 * Room queries over the branches table; the three list queries return Flows that emit again
 * whenever the table changes, sorted by branch_name, and one suspend call counts rows.
 */
package com.example.test

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface BranchDao {
    @Query("SELECT * FROM branches WHERE org_id = :orgId ORDER BY branch_name ASC")
    fun getBranchesByOrg(orgId: Int): Flow<List<BranchEntity>>

    @Query("SELECT * FROM branches ORDER BY branch_name ASC")
    fun getAllBranches(): Flow<List<BranchEntity>>

    /**
     * Rows with a null user_id are shown to every user in the given org, along with that user's
     * own rows.
     */
    @Query("SELECT * FROM branches WHERE (user_id IS NULL OR user_id = :userId) AND org_id = :orgId ORDER BY branch_name ASC")
    fun getBranchesForUserDynamic(userId: Int, orgId: Int): Flow<List<BranchEntity>>

    @Query("SELECT COUNT(*) FROM branches")
    suspend fun getBranchCount(): Int
}
