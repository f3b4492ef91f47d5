/*
 * Stores branch and terminal rows in Room, replacing any row whose key already exists, and streams
 * one organization's branches. syncAll runs both upserts as one transaction, writing branches
 * before terminals.
 */
package com.example.test

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

/**
 * Database operations for syncing branches and terminals.
 */
@Dao
interface SyncDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertBranches(branches: List<BranchEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertTerminals(terminals: List<TerminalEntity>)

    @Transaction
    suspend fun syncAll(branches: List<BranchEntity>, terminals: List<TerminalEntity>) {
        upsertBranches(branches)
        // An empty terminal list skips the terminal insert entirely.
        if (terminals.isNotEmpty()) {
            upsertTerminals(terminals)
        }
    }

    /**
     * Room stores booleans as 1 or 0, so DESC puts main branches first, then the rest by name.
     */
    @Query("SELECT * FROM branches WHERE organization_id = :orgId ORDER BY is_main_branch DESC, branch_name ASC")
    fun getOrganizationBranchesLive(orgId: Int): Flow<List<BranchEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTerminal(terminal: TerminalEntity)
}
