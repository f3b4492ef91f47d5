/*
 * Drives staff management, live monitoring, performance reports and cashier-session refresh
 * through a PosViewModel built over a new Room database and an account seeded in ApiStandIn. Each
 * test first clears the database singleton, starts ApiStandIn and seeds an owner account, in that
 * order, before building the view model. Server state is arranged with direct Retrofit calls under
 * runBlocking. The view model's background work is then observed by polling with waitUntil, and
 * the results are checked against view-model state, Room rows or fresh server answers.
 */
package com.example.test

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J48 staff, J49 live monitoring, J50 performance reports, J51 cashier sessions, through the real PosViewModel. */
@RunWith(RobolectricTestRunner::class)
class MonitoringJobsTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var db: AppDatabase
    private lateinit var acc: ApiStandIn.Account
    private lateinit var vm: PosViewModel
    private val api get() = RetrofitClient.getInstance()

    @Before
    fun setUp() {
        // Clears the static INSTANCE field by reflection so that getDatabase below builds a new
        // database instead of returning the previous test's one, which tearDown has already
        // closed.
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        ApiStandIn.start()
        acc = ApiStandIn.seedAccount("owner@shop.example", "secret1", subscriptionDays = 14)
        db = AppDatabase.getDatabase(context)
        // The factory is called directly, so no ViewModelStore owns this view model and nothing
        // clears it; tearDown has to stop the monitoring pipeline itself.
        vm = PosViewModel.Factory(db, context, acc.orgId, acc.branchId, acc.userId).create(PosViewModel::class.java)
    }

    @After
    fun tearDown() {
        vm.stopLiveMonitoringPipeline()
        db.close()
    }

    /**
     * Checks the condition every 50 ms for up to 20 seconds. Each pass idles the Robolectric main
     * looper so that work posted to the main thread, such as state updates, gets to run. On
     * timeout it throws an AssertionError naming the awaited step.
     */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(50)
        }
    }

    /** Another terminal of the shop opens a shift on the server, as the POS does when a shift starts. */
    private fun openServerShift(key: String) = runBlocking {
        // Opens a shift with a float of 500 on the seeded terminal. The key becomes the shift
        // token, which the J51 test later looks for in the local history; the cash-drop tests open
        // a shift before requesting a drop.
        api.openShiftOnline(acc.orgId, acc.branchId, acc.terminalId, acc.userId, 500.0, 500.0, "open", key, "SIG", "2026-01-01 08:00:00", 0)
    }

    private fun requestDrop(amount: Double) = runBlocking {
        // Returns the server's id for the new drop. A missing body or drop_id fails the test with
        // a NullPointerException.
        api.requestTerminalCashDrop(acc.orgId, acc.terminalId, 0, amount, acc.userId).body()!!.let { it.drop_id!! }
    }

    // J49: the room shows the server's terminals and pending drops; confirm + finalize clears the drop.
    @Test
    fun liveMonitoringShowsTerminalsAndClearsFinalizedCashDrop() {
        openServerShift("SHIFT-A")
        val dropId = requestDrop(100.0)

        vm.startLiveMonitoringPipeline(acc.branchId, acc.terminalId)
        // Seeing the drop in the live state shows that the pipeline has fetched metrics at least
        // once, so the terminal checks below read server data.
        waitUntil("metrics") { vm.getLiveMetricsState().value.pendingCashDrops.any { it.dropId == dropId } }
        val state = vm.getLiveMetricsState().value
        assertEquals(listOf("Till 1"), state.terminals.map { it.name })
        assertEquals("open", state.terminals.single().status)

        vm.processCashDropHandoverConfirm(dropId)
        // The confirm status is read from the server, not from view-model state, so this step
        // waits for the request itself to land.
        waitUntil("confirm") { runBlocking { api.getMonitoringMetrics(acc.orgId, acc.userId, acc.terminalId) }.body()!!.pendingCashDrops!!.single().status == "confirmed" }
        vm.processAdminCashDropFinalize(dropId)
        waitUntil("finalize") { runBlocking { api.getMonitoringMetrics(acc.orgId, acc.userId, acc.terminalId) }.body()!!.pendingCashDrops!!.isEmpty() }
        assertTrue(vm.getLiveMetricsState().value.pendingCashDrops.none { it.dropId == dropId })
    }

    // Rule: a drop the server refuses to finalize (not yet confirmed) comes back into the pending list.
    @Test
    fun refusedFinalizeRestoresPendingDrop() {
        openServerShift("SHIFT-B")
        val dropId = requestDrop(50.0)
        vm.startLiveMonitoringPipeline(acc.branchId, acc.terminalId)
        waitUntil("metrics") { vm.getLiveMetricsState().value.pendingCashDrops.any { it.dropId == dropId } }

        vm.processAdminCashDropFinalize(dropId)
        // Checked without waiting: the view model drops the entry from its pending list as soon as
        // finalize is called, before the server answers.
        assertTrue(vm.getLiveMetricsState().value.pendingCashDrops.none { it.dropId == dropId })
        // The server refuses to finalize an unconfirmed drop, and that refusal puts the entry back
        // into the pending list.
        waitUntil("restore") { vm.getLiveMetricsState().value.pendingCashDrops.any { it.dropId == dropId } }
    }

    // J50: branch, weekly, monthly, profit, refund and staff reports read the server's sales.
    @Test
    fun performanceReportsSummarizeServerSales() {
        // A single sale of net 150 by the owner on the seeded terminal. The same 150 is then
        // expected as day, week and month revenue and as net profit.
        val sale = """[{"offline_ref":"OFF-1","user_id":${acc.userId},"terminal_id":${acc.terminalId},"shift_reference":"S1","net_amount":"150.0"}]"""
        runBlocking { api.syncSales(acc.orgId, acc.branchId, sale) }

        vm.fetchBranchAnalysisMetrics(); vm.fetchWeeklyBranchAnalysisMetrics(); vm.fetchMonthlyBranchAnalysisMetrics()
        vm.fetchProfitMetrics(); vm.fetchRefundPerformanceMetrics("day"); vm.fetchStaffPerformanceMetrics("week")
        // The staff report is awaited through its week lines rather than a status field.
        waitUntil("reports") {
            vm.getBranchMetricsState().value.status == "success" && vm.getWeeklyBranchMetricsState().value.status == "success" &&
                vm.getMonthlyBranchMetricsState().value.status == "success" && vm.getProfitMetricsState().value.status == "success" &&
                vm.getRefundMetricsState().value.status == "success" && vm.getStaffMetricsState().value.weekStaffLines.isNotEmpty()
        }
        assertEquals(150.0, vm.getBranchMetricsState().value.summary!!.totalRevenue, 0.001)
        assertEquals(acc.branchId, vm.getBranchMetricsState().value.branchPerformance.single().branchId)
        assertEquals(150.0, vm.getWeeklyBranchMetricsState().value.summary!!.totalRevenue, 0.001)
        assertEquals(150.0, vm.getMonthlyBranchMetricsState().value.summary!!.totalRevenue, 0.001)
        assertEquals(150.0, vm.getProfitMetricsState().value.netProfitAmount, 0.001)
        assertEquals(0, vm.getRefundMetricsState().value.summary!!.totalVoidedTicketsCount)
        val staff = vm.getStaffMetricsState().value
        assertEquals("Test Owner", staff.weekStaffLines.single().staffName)
        // A "week" request fills only the week lines, so the day lines stay empty.
        assertTrue("the week answer leaves the day range empty", staff.dayStaffLines.isEmpty())
    }

    // J51: refreshing sessions stores the server's cashier sessions in the local shift history.
    @Test
    fun cashierSessionsRefreshListsServerShift() {
        openServerShift("SHIFT-C")
        vm.triggerSessionsRefresh()
        waitUntil("sessions") { vm.allShiftsHistory.value.any { it.local_shift_token == "SHIFT-C" } }
        val shift = vm.allShiftsHistory.value.single { it.local_shift_token == "SHIFT-C" }
        assertEquals("open", shift.status)
        assertEquals(acc.userId, shift.user_id)
        assertNotNull(shift.server_session_id)
    }

    // J48: create a staff account, suspend, reactivate, delete, and pull the staff list.
    @Test
    fun staffCreateSuspendReactivateDeleteAndRefresh() {
        // Creation is awaited in place; the !! fails the test if the server returns no user. The
        // local row is read straight after the call returns, so it must already be written by
        // then.
        val created = runBlocking { vm.createStaffUserOnServer("Jane Doe", "jane@shop.example", "Cashier", acc.branchId, emptyList(), "1234") }!!
        val local = runBlocking { db.userDao().getUserById(created.user_id) }!!
        assertEquals("jane@shop.example", local.email)

        // Status 1 suspends and 0 reactivates; each change is confirmed through the isSuspended
        // flag on the Room row.
        vm.updateUserStatusOnServer(local, 1) {}
        waitUntil("suspend") { runBlocking { db.userDao().getUserById(local.userId) }!!.isSuspended == 1 }
        vm.updateUserStatusOnServer(local, 0) {}
        waitUntil("reactivate") { runBlocking { db.userDao().getUserById(local.userId) }!!.isSuspended == 0 }
        var deleted = false
        vm.deleteUserFromServer(local) { deleted = true }
        waitUntil("delete") { deleted }
        assertNull(runBlocking { db.userDao().getUserById(local.userId) })

        // This staff member is seeded only on the server, so only triggerStaffRefresh can bring
        // the row into Room.
        val seeded = ApiStandIn.seedStaff(acc.orgId, "cashier2@shop.example", "pw", "Sam Cashier")
        vm.triggerStaffRefresh()
        waitUntil("refresh") { runBlocking { db.userDao().getUserById(seeded) } != null }
    }

    // Rule: a change the server refuses (an admin deleting their own account) leaves the local row in place.
    @Test
    fun refusedDeleteKeepsLocalUser() {
        val owner = User(acc.userId, acc.orgId, acc.branchId, "Test Owner", "owner@shop.example", "", "1111")
        runBlocking { db.userDao().insertUser(owner) }
        // The callback throws if the delete succeeds. Waiting for isAdminProcessingRequest to turn
        // on and then off makes sure the refused request has finished before the row is checked.
        vm.deleteUserFromServer(owner) { throw AssertionError("must not succeed") }
        waitUntil("request sent") { vm.isAdminProcessingRequest }
        waitUntil("request done") { !vm.isAdminProcessingRequest }
        assertNotNull(runBlocking { db.userDao().getUserById(acc.userId) })
    }
}
