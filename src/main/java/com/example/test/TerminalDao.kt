/*
 * Room queries for the terminals table. Reads are filtered by organization. The updates move a
 * terminal through its cycle: opening, raising the expected balance on sales, and closing or
 * force-closing.
 */
package com.example.test

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface TerminalDao {
    /**
     * This query is the same as getTerminalsByOrg, sorted by terminal_code.
     */
    @Query("SELECT * FROM terminals WHERE organization_id = :orgId ORDER BY terminal_code ASC")
    fun getAllTerminalsFlow(orgId: Int): Flow<List<TerminalEntity>>

    @Query("SELECT * FROM terminals WHERE organization_id = :orgId ORDER BY terminal_code ASC")
    fun getTerminalsByOrg(orgId: Int): Flow<List<TerminalEntity>>

    /**
     * Neither suspend nor Flow, so it blocks the calling thread until the rows return.
     */
    @Query("SELECT * FROM terminals WHERE branch_id = :branchId AND organization_id = :orgId ORDER BY terminal_code ASC")
    fun getTerminalsForBranchImmediate(branchId: Int, orgId: Int): List<TerminalEntity>

    @Query("SELECT * FROM terminals WHERE id = :id AND organization_id = :orgId")
    fun getTerminalByIdFlow(id: Int, orgId: Int): Flow<TerminalEntity?>

    @Query("SELECT * FROM terminals WHERE id = :id AND organization_id = :orgId")
    fun getTerminalByIdImmediate(id: Int, orgId: Int): TerminalEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTerminals(terminals: List<TerminalEntity>)

    /**
     * Counts the terminals of every organization, not just one.
     */
    @Query("SELECT COUNT(*) FROM terminals")
    suspend fun getTerminalCount(): Int

    /**
     * Leaves active_cashier_id and both balances unchanged, unlike the force close below.
     */
    @Query("UPDATE terminals SET cycle_status = 'CLOSED', updated_at = :timeString WHERE id = :id")
    suspend fun closeTerminal(id: Int, timeString: String)

    /**
     * Returns the number of rows changed, so 0 means no terminal has that id. Both notes and
     * updated_at receive closedAt.
     */
    @Query("UPDATE terminals SET cycle_status = 'CLOSED', active_cashier_id = NULL, notes = :closedAt, updated_at = :closedAt, current_opening_balance = 0.0, current_expected_balance = 0.0, local_state = :terminalSig WHERE id = :terminalId")
    suspend fun adminForceCloseTerminalLocal(terminalId: Int, terminalSig: String?, closedAt: String): Int

    /**
     * Both balances start at openingBalance, e.g. 500.0 each, and the row is flagged PENDING for
     * device sync.
     */
    @Query("UPDATE terminals SET cycle_status = 'OPEN', active_cashier_id = :userId, current_opening_balance = :openingBalance, current_expected_balance = :openingBalance, updated_at = :timeString, notes = :statusText, local_state = :localState, validation_state = :validationState, device_sync_status = 'PENDING' WHERE id = :id")
    suspend fun updateTerminalOpeningState(id: Int, userId: Int, openingBalance: Double, timeString: String, statusText: String, localState: String, validationState: String)

    @Query("UPDATE terminals SET validation_state = :validationState WHERE id = :terminalId")
    suspend fun updateTerminalValidationState(terminalId: Int, validationState: String)

    /**
     * The addition happens inside one SQL statement, e.g. 500.0 plus 120.0 gives 620.0, without
     * reading the row first.
     */
    @Query("UPDATE terminals SET current_expected_balance = current_expected_balance + :saleAmount, updated_at = :timestamp WHERE id = :terminalId")
    suspend fun incrementTerminalExpectedBalance(terminalId: Int, saleAmount: Double, timestamp: String)
}
