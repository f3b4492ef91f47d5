package com.example.test

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The rules of the hand-written DAO implementations that the jobs rest on, run on the real schema.
 */
@RunWith(RobolectricTestRunner::class)
class DaoImplTest {

    private lateinit var db: AppDatabase

    @Before
    fun freshDatabase() {
        // The database is a JVM-wide singleton: drop the previous test's instance so this test gets its own.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply {
            isAccessible = true
            (get(null) as AppDatabase?)?.close()
            set(null, null)
        }
        db = AppDatabase.getDatabase(ApplicationProvider.getApplicationContext())
    }

    private fun user(id: Int, email: String, orgId: Int = 1) = User(
        userId = id, orgId = orgId, fullName = "User $id", email = email, password = "pw$id", screen_pin = "hash$id"
    )

    private fun shift(token: String, terminal: String, userId: Int, status: String = "open", serverId: Int? = null) = PosShiftEntity(
        server_session_id = serverId, local_shift_token = token, terminal_id = terminal, user_id = userId, org_id = 1,
        branch_id = 1, terminal_signature = "sig", opening_balance = 50.0, expected_cash = 50.0, status = status,
        opened_at = "2026-01-01 08:00:00"
    )

    private fun stock(id: Int, itemId: Int, qty: Double, orgId: Int) = WarehouseStockEntity(
        stockId = id, itemName = "Item $id", orgId = orgId, createdBy = 1, siteId = null, itemId = itemId, barcode = null,
        qrCode = null, batchNumber = null, expiryDate = null, totalQuantity = qty, productImg = null, supplier = null,
        mraSubmissionId = null, submittedAt = null, costPrice = null
    )

    // J4 offline login: the stored user is found by login email and carries the password to compare.
    @Test
    fun userIsFoundByEmailForOfflineLogin() = runBlocking {
        val dao = db.userDao()
        dao.insertUser(user(9101, "ann@shop.test"))

        val found = dao.getUserByEmail("ann@shop.test")
        assertEquals(9101, found?.userId)
        assertEquals("pw9101", found?.password)
        assertNull(dao.getUserByEmail("nobody@shop.test"))
    }

    // J6 first PIN: completePinChange stores the new PIN and clears the setup gate the screen reads.
    @Test
    fun completePinChangeStoresPinAndEndsPinSetup() = runBlocking {
        val dao = db.userDao()
        dao.insertUser(user(9102, "ben@shop.test"))

        dao.completePinChange(9102, "newPinHash")

        val live = dao.getUserLive(9102, 1).first()!!.user
        assertEquals("newPinHash", live.screen_pin)
        assertEquals(1, live.isPinChanged)
    }

    // Login stores one access row per allowed branch; every one must survive for the branch list.
    @Test
    fun branchAccessKeepsEveryAssignedBranch() = runBlocking {
        val dao = db.userDao()
        dao.upsertBranches((31..33).map { BranchEntity(it, null, 3, "B$it", null, null, null, 1, "2026-01-01") })
        dao.clearUserBranchAccess(9103)
        dao.insertUserBranchAccess(listOf(31, 33).map { UserBranchAccessEntity(user_id = 9103, branch_id = it, org_id = 3) })

        assertEquals(listOf(31, 33), dao.getAssignedBranchesLive(9103, 3).first().map { it.branch_id }.sorted())
    }

    // J44/J45: a second server sync updates the cached terminal in place; assigning staff sets its cashier.
    @Test
    fun terminalSyncUpsertsAndAssignsStaff() = runBlocking {
        val dao = db.userDao()
        dao.upsertTerminals(listOf(TerminalEntity(terminal_id = 51, org_id = 5, branch_id = 1, terminal_name = "Till A")))
        dao.upsertTerminals(listOf(TerminalEntity(terminal_id = 51, org_id = 5, branch_id = 1, terminal_name = "Till B")))
        dao.updateTerminalStaff(51, 77)

        val terminals = dao.getAllTerminals(5).first()
        assertEquals(listOf("Till B"), terminals.map { it.terminal_name })
        assertEquals(77, terminals.single().current_cashier_id)
    }

    // J20/J23/J29: the open shift is found for its terminal, sales add to its cash, closing ends it.
    @Test
    fun shiftIsFoundForTerminalUntilClosed() = runBlocking {
        val dao = db.shiftDao()
        val id = dao.openShift(shift("tok-9201", "9201", userId = 9201)).toInt()

        assertEquals(id, dao.getActiveShiftForTerminal("9201")?.id)
        dao.incrementShiftExpectedCash(1, 9201, 25.5)
        assertEquals(75.5, dao.getActiveShift("9201", 1)!!.expected_cash, 0.001)

        dao.closeShift(id, 75.5, "2026-01-01 17:00:00", "pending", 0)
        assertNull(dao.getActiveShiftForTerminal("9201"))
        assertNull(dao.getActiveShiftForUser(9201))
        assertEquals("closed", dao.getShiftByToken("tok-9201")?.status)
    }

    // Server shifts merge into the cache; a locally closed shift is not reopened by an open server copy.
    @Test
    fun refreshShiftCacheKeepsLocalClosedAndAddsNewShifts() = runBlocking {
        val dao = db.shiftDao()
        dao.openShift(shift("tok-9301", "9301", userId = 9301, status = "closed"))

        dao.refreshLocalShiftCache(1, 1, listOf(shift("tok-9301", "9301", 9301, "open", serverId = 9301),
            shift("tok-9302", "9302", 9302, "open", serverId = 9302)))

        assertEquals("closed", dao.getShiftByToken("tok-9301")?.status)
        assertEquals(9302, dao.getShiftByToken("tok-9302")?.server_session_id)
    }

    // J30: an audit whose upload failed is offered to the fallback sync until it is marked synced.
    @Test
    fun failedHandoverAuditIsRetriedUntilSynced() = runBlocking {
        val dao = db.shiftDao()
        val id = dao.openShift(shift("tok-9401", "9401", 9401, status = "closed")).toInt()
        dao.updateShiftHandoverStatus(id, 1, "verified", 0, 7, 1L, "ok")
        dao.updateShiftSyncStatus(id, "fallback_synced")

        assertEquals(listOf(id), dao.getOfflineHandoverAuditsToPush().map { it.id })
        dao.updateShiftSyncStatus(id, "synced")
        assertEquals(emptyList<Int>(), dao.getOfflineHandoverAuditsToPush().map { it.id })
    }

    // J33/J42: the warehouse cache is upserted by stock_id; an item whose movements sum to 0 is exhausted.
    @Test
    fun warehouseStockUpsertsAndListsExhaustedItems() = runBlocking {
        val dao = db.warehouseStockDao()
        dao.updateWarehouseReflection(listOf(stock(9401, 94010, 10.0, 94), stock(9402, 94020, 5.0, 94)))
        dao.updateWarehouseReflection(listOf(stock(9401, 94010, 3.0, 94)))
        db.stockMovementDao().insertMovements(listOf(
            StockMovementEntity(orgId = 94, stockId = 9401, itemId = 94010, batchNumber = null, type = "IN", quantity = 10.0,
                fromLocation = "supplier", toLocation = 0, performedBy = 1, notes = null, createdAt = "2026-01-01"),
            StockMovementEntity(orgId = 94, stockId = 9401, itemId = 94010, batchNumber = null, type = "OUT", quantity = -10.0,
                fromLocation = "warehouse", toLocation = 1, performedBy = 1, notes = null, createdAt = "2026-01-02"),
            StockMovementEntity(orgId = 94, stockId = 9402, itemId = 94020, batchNumber = null, type = "IN", quantity = 5.0,
                fromLocation = "supplier", toLocation = 0, performedBy = 1, notes = null, createdAt = "2026-01-01")))

        val stocks = dao.getWarehouseStockFlow(94).first()
        assertEquals(listOf(3.0, 5.0), stocks.map { it.totalQuantity })
        assertEquals(listOf(9401), dao.getExhaustedArchiveStock(94).first().map { it.stock.stockId })
    }

    // J3/J23: the device identity is one row; saving again replaces it and the offline key follows it.
    @Test
    fun deviceIdentityIsReplacedAndDerivesKey() = runBlocking {
        val dao = db.deviceIdentityDao()
        dao.saveIdentity(DeviceIdentity(device_unique_id = "dev-1", device_secret = "s1", org_id = "1", branch_id = "1"))
        dao.saveIdentity(DeviceIdentity(device_unique_id = "dev-2", device_secret = "s2", org_id = "1", branch_id = "2"))

        assertEquals("dev-2", dao.getIdentity()?.device_unique_id)
        assertNotNull(getEncryptionKey(dao))
    }
}
