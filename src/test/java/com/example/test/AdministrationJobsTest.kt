package com.example.test

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AdministrationJobsTest : StockTestBase() {

    @get:Rule
    val fresh = FreshAppRule()

    @get:Rule
    val compose = createEmptyComposeRule()

    private val orgId get() = acct.orgId
    private val prefs get() = context.getSharedPreferences("payzathu_prefs", Context.MODE_PRIVATE)
    private fun posViewModel(u: User = user) = PosViewModel(db, orgId, acct.branchId, u.userId, SessionManager(context), context)
    private fun terminals() = runBlocking { db.terminalDao().getTerminalsByOrg(orgId).first() }
    private fun saveLocalUser(u: User) = runBlocking { db.userDao().upsertUsers(listOf(u)) }

    // J43: picking a branch in the switch sheet moves the POS to that branch and terminal and loads its items.
    @Test
    fun j43_switchBranchToPos() {
        syncOrg()
        ApiStandIn.seedItem(orgId, acct.branchId, "Bread", 900.0, 7.0)
        val vm = posViewModel()
        val branch = runBlocking { db.branchDao().getBranchesByOrg(orgId).first() }.single()
        var shown: Boolean? = null
        var module = ""
        runBlocking { switchBranchToPos(vm, branch, acct.terminalId, { shown = it }, { module = it }) }
        assertEquals(acct.branchId, vm.selectedBranchId.value)
        assertEquals(acct.terminalId, vm.activeTerminalId.value)
        assertEquals(false, shown)
        assertEquals("pos", module)
        awaitFlow("branch items", db.itemBranchDetailsDao().getAllBranchDetailsFlow(orgId)) { l -> l.any { it.quantity == 7.0 } }
    }

    // J44: the shop manager sync stores staff, branches and terminals and the next sync point.
    @Test
    fun j44_syncShopManagerData() {
        saveLocalUser(user)
        ApiStandIn.seedStaff(orgId, "cashier@shop.example", "pw", branchId = acct.branchId)
        val syncing = mutableStateOf(true)
        val authError = mutableStateOf("")
        onMain("sync") { syncShopManagerData(posViewModel(), prefs, api, Organization(org_id = orgId, org_name = "Test Shop"), db, syncing, authError) }
        assertFalse(syncing.value)
        assertEquals("", authError.value)
        assertEquals(setOf("Test Owner", "Test Cashier"), runBlocking { db.userDao().getAllStaff(orgId).first() }.map { it.fullName }.toSet())
        assertEquals(listOf("Main Branch"), runBlocking { db.branchDao().getBranchesByOrg(orgId).first() }.map { it.branch_name })
        assertEquals(listOf("Till 1"), terminals().map { it.terminal_name })
        assertTrue(prefs.getString("last_org_sync", null) != null)
    }

    // Rule under J44: a locked account stores the server's flags, reports the lock and keeps the old sync point.
    @Test
    fun lockedAccountShopManagerSyncIsDenied() {
        val staffId = ApiStandIn.seedStaff(orgId, "gone@shop.example", "pw", suspended = true)
        val staff = User(staffId, orgId, acct.branchId, "Gone Staff", "gone@shop.example", "pw", "")
        saveLocalUser(staff)
        val syncing = mutableStateOf(true)
        val authError = mutableStateOf("")
        onMain("sync") { syncShopManagerData(posViewModel(staff), prefs, api, Organization(org_id = orgId, org_name = "Test Shop"), db, syncing, authError) }
        assertFalse(syncing.value)
        assertTrue(authError.value.startsWith("ACCESS DENIED"))
        assertEquals(1, runBlocking { db.userDao().getStaffById(staffId) }!!.isSuspended)
        assertNull(prefs.getString("last_org_sync", null))
        assertTrue(terminals().isEmpty())
    }

    // J45: create a terminal, rename it and assign a cashier with the manager's password.
    @Test
    fun j45_createRenameAndAssignTerminal() {
        syncOrg()
        saveLocalUser(user)
        SessionManager(context).saveSession(user.userId, orgId, "")
        val branch = runBlocking { db.branchDao().getBranchesByOrg(orgId).first() }.single()
        runBlocking { createTerminal(db, branch, "Till 2") }
        val created = terminals().single { it.terminal_name == "Till 2" }
        assertEquals(branch.branch_id, created.branch_id)

        val till = mutableStateOf<Till?>(Till(created.terminal_id, "Till 2", "Main Branch", "-"))
        val showSheet = mutableStateOf(true)
        val step = mutableStateOf(2)
        runBlocking { renameTerminal(context, db, "Front Till", till, showSheet, step) }
        assertEquals("Front Till", terminals().single { it.terminal_id == created.terminal_id }.terminal_name)
        assertEquals("Terminal updated", ShadowToast.getTextOfLatestToast())

        val authError = mutableStateOf<String?>(null)
        showSheet.value = true
        runBlocking { assignStaff("secret1", context, db, 77, till, authError, showSheet, step) }
        assertNull(authError.value)
        assertFalse(showSheet.value)
        assertEquals(77, terminals().single { it.terminal_id == created.terminal_id }.current_cashier_id)
        assertEquals("Assigned successfully by Test Owner", ShadowToast.getTextOfLatestToast())
    }

    // Rule under J45: a wrong manager password assigns nobody, nor does the empty password of a synced staff row.
    @Test
    fun assignStaffWithWrongPasswordIsRefused() {
        syncOrg()
        saveLocalUser(user.copy(userId = 2, fullName = "Cashier", password = ""))
        saveLocalUser(user)
        SessionManager(context).saveSession(user.userId, orgId, "")
        val till = mutableStateOf<Till?>(Till(acct.terminalId, "Till 1", "Main Branch", "-"))
        val showSheet = mutableStateOf(true)
        val authError = mutableStateOf<String?>(null)
        for (password in listOf("wrong", "")) {
            runBlocking { assignStaff(password, context, db, 77, till, authError, showSheet, mutableStateOf(2)) }
            assertEquals("Manager authorization failed: Incorrect password.", authError.value)
            assertTrue(showSheet.value)
            assertNull(terminals().single().current_cashier_id)
        }
    }

    // J46: lock and release a terminal through trigger_terminal_lockdown.php; the local command row follows.
    @Test
    fun j46_lockAndReleaseTerminal() {
        val repo = SystemAdminRepository()
        val locked = db.systemNotificationDao().hasActiveTerminalLockdownFlow(acct.terminalId, orgId)
        var finished = 0
        onMain("lock") { toggleTerminalLockdown(repo, orgId, acct.terminalId, true, db) { finished++ } }
        assertTrue(runBlocking { locked.first() })
        onMain("release") { toggleTerminalLockdown(repo, orgId, acct.terminalId, false, db) { finished++ } }
        assertFalse(runBlocking { locked.first() })
        assertEquals(2, finished)
    }

    // J46 and J10 from the app's start, with two devices one after the other (Robolectric runs one app at a time): the
    // owner's phone locks Till 1 from Shop Manager (then releases and locks it again from the same sheet) and,
    // restarted, stays usable; then the app installed afresh on the till opens Till 1, its monitoring poll brings the
    // lock, and the owner's release (the phone's request, sent here straight to the stand-in) lifts it on the running till.
    @Test
    fun terminalLockReachesOnlyTheTillItNames() {
        val shop = ApiStandIn.seedAccount("boss@shop.example", "secret1", pin = "1234", subscriptionDays = 14)
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.logInToDashboard("boss@shop.example", "secret1")
            compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Shop Manager"))
            compose.click("Shop Manager")
            compose.waitForText("Till 1")
            // The terminal sheet offers only the step that changes the lock; server and local command row agree.
            for ((button, lockedAfter) in listOf("Lock" to true, "Release" to false, "Lock" to true)) {
                openSheetOffering("Till 1", button)
                assertEquals(listOf(button), compose.screenTexts().map { it.text }.filter { it == "Lock" || it == "Release" })
                compose.click(button)
                // Server and local command row agree once the call ends.
                compose.waitFor {
                    val server = runBlocking { api.getMonitoringMetrics(shop.orgId, shop.userId, shop.terminalId) }.body()!!
                    (server.terminals.single { it.terminal_id == shop.terminalId }.status == "locked") == lockedAfter &&
                        runBlocking { db.systemNotificationDao().hasActiveTerminalLockdownFlow(shop.terminalId, shop.orgId).first() } == lockedAfter
                }
                closeSheet()
            }
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Business Overview")
            assertTrue(runCatching { compose.waitForText("Device Locked", 3_000) }.isFailure)
        }

        db.close()
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        context.deleteDatabase("payzathu_db")
        prefs.edit().clear().commit()
        db = AppDatabase.getDatabase(context)
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.logInToDashboard("boss@shop.example", "secret1")
            compose.openPosShift()
            compose.waitForText("Device Locked", 45_000)
            runBlocking { api.triggerTerminalLockdown(shop.orgId, shop.terminalId, "Released by the owner") }
            compose.waitForText("Point of Sale", 45_000)
        }
    }

    /*
     * Under the compose rule, effects resume on the thread that wakes them, so the sheet's lock value (a Room flow) is
     * written to Compose state on a worker thread. There the sheet's first value now and then comes about 10 s late or
     * not at all, and the sheet shows neither button; such a sheet is closed with its Close button and opened again.
     */
    private fun openSheetOffering(till: String, button: String) {
        repeat(3) {
            compose.click(till)
            if (runCatching { compose.waitFor(10_000) { compose.screenTexts().any { it.text == button } } }.isSuccess) return
            compose.click("Close")
            compose.waitFor { !sheetShown() }
        }
        throw AssertionError("$till's sheet never offered $button; screen has: ${compose.screenTexts().joinToString(" | ") { it.text }}")
    }

    /** The sheet closes by itself once its call ends; one still open after 10 s (the same lost write) is closed by hand. */
    private fun closeSheet() {
        if (runCatching { compose.waitFor(10_000) { !sheetShown() } }.isFailure) compose.click("Close")
        compose.waitFor { !sheetShown() }
    }

    private fun sheetShown() = compose.screenTexts().any { it.text == "Force Close Session" }

    // J47: force-close the open session of a terminal; server, local terminal row and local shift end closed.
    @Test
    fun j47_forceCloseTerminalSession() {
        val opened = runBlocking {
            api.openShiftOnline(orgId, acct.branchId, acct.terminalId, acct.userId, 100.0, 100.0, "open", "KEY-1", "SIG-1", "2026-01-01 08:00:00", 0)
        }
        assertEquals(true, opened.body()?.success)
        syncOrg()
        assertEquals("open", terminals().single().local_state)
        // The session's shift as this device holds it
        runBlocking {
            db.shiftDao().openShift(PosShiftEntity(local_shift_token = "SHIFT-1", terminal_id = "${acct.terminalId}", user_id = acct.userId,
                org_id = orgId, branch_id = acct.branchId, terminal_signature = terminals().single().terminal_signature, opening_balance = 100.0,
                expected_cash = 100.0, opened_at = "2026-01-01 08:00:00"))
        }
        val repo = SystemAdminRepository()
        val vm = posViewModel()
        var finished = 0
        onMain("close") { forceCloseTerminalSession(repo, orgId, acct.terminalId, db, vm) { finished++ } }
        val t = terminals().single()
        assertEquals("closed", t.status)
        assertEquals("closed", t.local_state)
        assertNull(runBlocking { db.shiftDao().getActiveShiftForUser(acct.userId) })
        // A second close finds no open session on the server and changes nothing, but still calls back.
        assertFalse(runBlocking { repo.forceCloseTerminalSessionRemote(orgId, acct.terminalId, db) })
        onMain("close") { forceCloseTerminalSession(repo, orgId, acct.terminalId, db, vm) { finished++ } }
        assertEquals(2, finished)
    }
}
