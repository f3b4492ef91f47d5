/*
 * Room data-access interface for the shifts table, holding queries, status updates and one
 * transactional merge routine. A shift is opened through openShift or insertShift and gathers
 * expected cash while it is open. It is closed by closeShift or adminForceCloseShiftsLocal, then
 * moves through sync and handover states held in syncStatus and handoverStatus. The lookups match
 * status against different literal sets, so a row counts as open only for queries whose list
 * includes its exact spelling. refreshLocalShiftCache joins the token and server-id lookups with
 * insert and update to reconcile a server list with local rows.
 */
package com.example.test

import android.util.Log
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface ShiftDao {
    // ==========================================
    // ✅ 0. LIVE / FULL SHIFTS BROWSER
    // ==========================================
    @Query("SELECT * FROM shifts ORDER BY id DESC")
    fun getAllShiftsFlow(): Flow<List<PosShiftEntity>>

    /**
     * One-shot snapshot with no ORDER BY, so row order is whatever SQLite returns, unlike the
     * id-descending Flow above.
     */
    @Query("SELECT * FROM shifts")
    suspend fun getAllShifts(): List<PosShiftEntity>
    // ==========================================
    // ✅ LIVE SHIFT FOR POS BANNER
    // ==========================================
    @Query("SELECT * FROM shifts WHERE userId = :userId AND status IN ('open', 'Open') LIMIT 1")
    fun getActiveShiftForUserLive(userId: Int): Flow<PosShiftEntity?>

    // ==========================================
    // ✅ LIVE RECEIPT COUNTER
    // ==========================================
    @Query("""
    SELECT COUNT(*) FROM receipts 
    WHERE deviceId = :terminalId AND branchId = :branchId 
    AND organizationId = :orgId AND createdByUserId = :userId
    AND isVoid = 0 AND sessionDate = (
        SELECT openedAt FROM shifts 
        WHERE userId = :userId AND status IN ('open', 'Open') 
        LIMIT 1
    )
""")
    /**
     * Counts non-void receipts for this terminal, branch, organization and user whose sessionDate
     * equals the openedAt of the user's open shift; with no open shift the subquery yields NULL,
     * the equality is never true, and the Flow emits 0.
     */
    fun getReceiptCountForActiveShiftLive(terminalId: String, branchId: Int, orgId: Int, userId: Int): Flow<Int>

    // ==========================================
    // 1. OPENING / INSERTING THE SHIFT
    // ==========================================
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun openShift(shift: PosShiftEntity): Long

    /**
     * Uses Room's default conflict strategy, so inserting a row whose primary key already exists
     * throws instead of replacing, unlike openShift, which replaces and returns the row id.
     */
    @Insert
    suspend fun insertShift(shift: PosShiftEntity)

    /**
     * Matches the row by the entity's primary key; refreshLocalShiftCache depends on this by
     * copying the local id into the server entity before calling it.
     */
    @Update
    suspend fun updateShift(shift: PosShiftEntity)

    // ==========================================
    // SYNC LOGIC
    // ==========================================
    @Query("SELECT * FROM shifts WHERE syncStatus = 'UNSYNCED' OR syncStatus = 'PENDING'")
    suspend fun getUnsyncedShifts(): List<PosShiftEntity>

    /**
     * First lookup in refreshLocalShiftCache; returns null when no row carries the token.
     */
    @Query("SELECT * FROM shifts WHERE shift_token = :token LIMIT 1")
    suspend fun getShiftByToken(token: String): PosShiftEntity?

    @Query("UPDATE shifts SET syncStatus = 'SYNCED', serverSessionId = :serverId WHERE id = :localId")
    suspend fun markShiftAsSynced(localId: Int, serverId: Int)

    // ✅ Links server IDs to shared-terminal shifts by session key
    @Query("UPDATE shifts SET server_session_id = :serverSessionId, syncStatus = 'healthy' WHERE sessionKey = :sessionKey")
    suspend fun updateServerSessionIdByKey(sessionKey: String, serverSessionId: Int)

    @Query("UPDATE shifts SET syncStatus = :status WHERE shift_token = :token")
    suspend fun updateSyncStatus(token: String, status: String)

    /**
     * Same update as the token overload but keyed by primary key; Kotlin picks the overload from
     * the type of the first argument.
     */
    @Query("UPDATE shifts SET syncStatus = :status WHERE id = :localId")
    suspend fun updateSyncStatus(localId: Int, status: String)

    // ✅ Saves the server session ID during sync, keeping the old one when none is given
    @Query("UPDATE shifts SET server_session_id = COALESCE(:serverId, server_session_id), syncStatus = :status WHERE shift_token = :token")
    suspend fun updateServerSessionDetails(token: String, serverId: Int?, status: String)

    @Query("UPDATE shifts SET syncStatus = :syncStatus WHERE id = :localId")
    suspend fun updateShiftSyncStatus(localId: Int, syncStatus: String)

    /**
     * The COALESCE keeps the stored server session id when serverSessionId is null, e.g. stored 42
     * with null passed leaves 42.
     */
    @Query("UPDATE shifts SET syncStatus = 'synced', server_session_id = COALESCE(:serverSessionId, server_session_id) WHERE shift_token = :shiftToken")
    suspend fun updateShiftSyncSuccess(shiftToken: String, serverSessionId: Int?)

    // ==========================================
    // 2. CLOSING THE SHIFT
    // ==========================================
    @Query("""
        UPDATE shifts 
        SET status = 'closed', 
            closedCash = :closedCash, 
            closedAt = :closedAt, 
            syncStatus = 'UNSYNCED', 
            isStockSynced = 0,
            handoverStatus = :handoverStatus,
            disputeFlag = :disputeFlag
        WHERE id = :localShiftId
    """)
    /**
     * Also resets syncStatus to 'UNSYNCED' and isStockSynced to 0, so the closed shift is picked
     * up again by getUnsyncedShifts; only the row with this primary key changes.
     */
    suspend fun closeShift(
        localShiftId: Int,
        closedCash: Double,
        closedAt: String,
        handoverStatus: String,
        disputeFlag: Int
    )

    /**
     * Adds the sale to every row matching branch, user and lowercase 'open', e.g. expectedCash
     * 100.0 plus 25.5 becomes 125.5; with no open shift nothing changes.
     */
    @Query("UPDATE shifts SET expectedCash = expectedCash + :saleAmount WHERE branchId = :branchId AND userId = :userId AND status = 'open'")
    suspend fun incrementShiftExpectedCash(branchId: Int, userId: Int, saleAmount: Double)

    /**
     * Reads from pos_receipts, oldest timestamp first.
     */
    @Query("SELECT * FROM pos_receipts WHERE shiftId = :shiftId ORDER BY timestamp ASC")
    suspend fun getReceiptsForShift(shiftId: Int): List<ReceiptEntity>

    /**
     * The same number is tested against both id and local_id, and the first row satisfying either
     * is returned.
     */
    @Query("SELECT * FROM shifts WHERE id = :shiftId OR local_id = :shiftId LIMIT 1")
    suspend fun getShiftByIdImmediate(shiftId: Int): PosShiftEntity?

    // ==========================================
    // 3. ADMIN & HANDOVER FEATURES
    // ==========================================
    @Query("UPDATE shifts SET handoverStatus = :status, handoverDisputeFlag = :disputeFlag, handoverAdminId = :adminId, handoverTimestamp = :timestamp, handoverDisputeNote = :note, syncStatus = 'UNSYNCED' WHERE id = :shiftId AND (organizationId = :orgId OR ownerId = :orgId)")
    suspend fun updateShiftHandoverStatus(
        shiftId: Int,
        orgId: Int,
        status: String,
        disputeFlag: Int,
        adminId: Int,
        timestamp: Long,
        note: String
    )

    /**
     * Lists shifts that are closed or carry a dispute flag, newest closedAt first; closedAt is
     * ordered as stored text.
     */
    @Query("SELECT * FROM shifts WHERE (status = 'closed' OR handoverDisputeFlag = 1) ORDER BY closedAt DESC")
    fun getPendingHandoversFlow(): Flow<List<PosShiftEntity>>

    @Query("""
        SELECT * FROM shifts 
        WHERE status = 'open' 
        ORDER BY id DESC LIMIT 1
    """)
    /**
     * Picks the row with status exactly 'open' that has the highest id.
     */
    suspend fun getLatestOpenShift(): PosShiftEntity?

    @Query("""
        SELECT * FROM shifts 
        WHERE terminalId = :terminalId AND branchId = :branchId 
        AND status IN ('open', 'Open', 'active') LIMIT 1
    """)
    /**
     * Has no ORDER BY, so when several rows match, which one comes back is not fixed.
     */
    suspend fun getActiveShift(terminalId: String, branchId: Int): PosShiftEntity?

    @Query("SELECT * FROM shifts WHERE ownerId = :userId AND status IN ('open', 'Open', 'active') LIMIT 1")
    suspend fun getActiveShiftForUser(userId: Int): PosShiftEntity?

    @Query("SELECT * FROM shifts WHERE (local_id = :serverSessionId OR server_session_id = :serverSessionId) AND (organizationId = :orgId OR ownerId = :orgId) AND branchId = :branchId LIMIT 1")
    suspend fun getShiftByServerSessionId(serverSessionId: Int, orgId: Int, branchId: Int): PosShiftEntity?

    @Query("UPDATE shifts SET status = 'closed', syncStatus = 'UNSYNCED', handoverStatus = 'INVALIDATED', closedAt = :closedAt WHERE (organizationId = :orgId OR ownerId = :orgId) AND status = 'open' AND terminalId = :terminalIdStr AND signature IS :terminalSig")
    suspend fun adminForceCloseShiftsLocal(terminalIdStr: String, terminalSig: String?, orgId: Int, closedAt: String): Int

    /**
     * Selects rows with status 'active'; the organization may match organizationId or ownerId, and
     * the branch test is passed by any row whose ownerId equals userId.
     */
    @Query("SELECT * FROM shifts WHERE status = 'active' AND (organizationId = :orgId OR ownerId = :orgId) AND (branchId = :branchId OR ownerId = :userId)")
    suspend fun getPendingUnsyncedShifts(orgId: Int, branchId: Int, userId: Int): List<PosShiftEntity>

    /**
     * Rewrites both key and value of the row keyed 'LIVE_SHIFT_NOTIFICATION', so afterwards that
     * row is stored under the title as its key.
     */
    @Query("UPDATE pos_settings SET key = :title, value = :message WHERE key = 'LIVE_SHIFT_NOTIFICATION'")
    suspend fun updateLiveShiftNotification(title: String, message: String)

    /**
     * Audits whose upload failed carry syncStatus 'fallback_synced' until a retry marks them synced.
     */
    @Query("SELECT * FROM shifts WHERE syncStatus = 'fallback_synced' ORDER BY closedAt DESC")
    suspend fun getOfflineHandoverAuditsToPush(): List<PosShiftEntity>

    // ==========================================
    // DYNAMIC SESSIONS
    // ==========================================
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateShifts(shifts: List<PosShiftEntity>)

    // Merges server shifts into the local cache; a locally closed shift is never reopened by the server copy
    @Transaction
    suspend fun refreshLocalShiftCache(orgId: Int, branchId: Int, serverShifts: List<PosShiftEntity>) {
        // Each server shift is handled on its own; orgId and branchId serve only the fallback
        // lookup by server session id.
        for (serverShift in serverShifts) {
            val serverId = serverShift.server_session_id
            val token = serverShift.local_shift_token

            // The token match wins; the server-id lookup runs only when the token finds nothing
            // and the server shift has a non-null id.
            var localShift = getShiftByToken(token)
            if (localShift == null && serverId != null) {
                localShift = getShiftByServerSessionId(serverId, orgId, branchId)
            }

            // A server shift with no local match is inserted unchanged through insertShift.
            if (localShift == null) {
                Log.d("SHIFT_SYNC", "\u2795 New shift inserted: $serverId (Token: $token)")
                insertShift(serverShift)
                continue
            }

            // Comparison is exact on lowercase 'closed', so other spellings of the status get no
            // protection.
            val localClosed = localShift.status == "closed"
            val serverClosed = serverShift.status == "closed"
            if (localClosed && !serverClosed) {
                Log.d("SHIFT_SYNC", "\ud83d\udee1\ufe0f Protected local closed shift: $serverId")
                continue
            }

            // Server fields win, but the local primary key is kept so updateShift overwrites the
            // existing row, and a null server id falls back to the local one, e.g. local id 7,
            // server id null and stored 42 give id 7 with server_session_id 42.
            val merged = serverShift.copy(
                id = localShift.id,
                server_session_id = serverShift.server_session_id ?: localShift.server_session_id
            )
            updateShift(merged)
            Log.d("SHIFT_SYNC", "\ud83d\udd04 Updated shift: $serverId")
        }
    }

    /**
     * Emits every row for the user with status exactly 'open', newest openedAt first, again
     * whenever the table changes.
     */
    @Query("SELECT * FROM shifts WHERE userId = :userId AND status = 'open' ORDER BY openedAt DESC")
    fun getAllOpenShiftsForUser(userId: Int): Flow<List<PosShiftEntity>>

    @Query("""
        SELECT * FROM shifts 
        WHERE terminalId = :terminalId AND status = 'open'
        ORDER BY openedAt DESC LIMIT 1
    """)
    /**
     * Matches the terminal only and lowercase 'open'; unlike getActiveShift it ignores branch and
     * takes the latest openedAt.
     */
    suspend fun getActiveShiftForTerminal(terminalId: String): PosShiftEntity?
}
