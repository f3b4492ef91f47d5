/*
 * Robolectric tests of background work and server-to-cache syncs: the backup worker after a refund
 * or a sale, the sync worker without ids, backup recipients held by BackupViewModel, the system
 * status row and the policies cache. FreshAppRule wraps each test, and because rules run around
 * @Before, setUp opens the database only once the app state is fresh. The tests that start from
 * MainActivity log in through the compose helpers and then check the database, WorkManager and the
 * GoogleDriveService records after the activity has closed.
 */
package com.example.test

import android.accounts.Account
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Environment
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.internal.Storage
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackgroundJobsTest {

    /**
     * The application context is shared by WorkManager, SessionManager, the database and the file
     * paths used below.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * This field is set in setUp for every test and closed in tearDown.
     */
    private lateinit var db: AppDatabase

    @get:Rule
    val fresh = FreshAppRule()

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() {
        db = AppDatabase.getDatabase(context)
    }

    @After
    fun tearDown() = db.close()

    /**
     * Builds a cash receipt of 100 with 100 tendered and 0 change, in which every id is 1 and the
     * given ref is used as both the receipt number and the offline ref, while all hash, signature
     * and token fields are null.
     */
    private fun receipt(ref: String) = ReceiptEntity(
        receiptNumber = ref, offlineRef = ref, orgId = 1, branchId = 1, userId = 1, terminalId = 1,
        localShiftId = 1, sessionId = 1, amount = "100.0", cashTendered = "100.0", changeDue = "0.0",
        paymentMethod = "CASH", prevHash = null, txHash = null, internalNote = null, terminalSig = null,
        confirmationToken = null, mraSig = null
    )

    // J52: a refund queues the backup worker, which copies the database into Documents.
    @Test
    fun refundQueuesBackupThatCopiesDatabaseToDocuments() {
        // runBlocking makes the refund return before any work is looked up, so the backup request
        // is already queued by the time the wait starts.
        runBlocking { SalesRepository(db, context).processRefund(receipt("R-1"), "CASH") }

        // The state is captured outside the wait so that it can be asserted afterwards. The wait
        // ends on any finished state, so a failed or cancelled backup shows up as a mismatch here
        // rather than as a timeout.
        var state: WorkInfo.State? = null
        waitUntil("backup work") {
            // singleOrNull gives null until the unique work named "PayZathu_Action_Backup" exists,
            // and also while more than one entry sits under that name.
            state = WorkManager.getInstance(context).getWorkInfosForUniqueWork("PayZathu_Action_Backup")
                .get().singleOrNull()?.state
            state?.isFinished == true
        }
        assertEquals(WorkInfo.State.SUCCEEDED, state)
        // A missing file has length 0, so the check below fails both when the copy is absent and
        // when it is empty.
        val copy = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
            "PayZathu_Backups/auto_payzathu_db")
        assertTrue(copy.length() > 0)
    }

    // J52 from the app's start: backup recipients are linked in settings through Google sign-in; a sale on the POS
    // screen is copied into Documents and, with an account signed in, its CSV is uploaded and shared with them.
    @Test
    fun saleIsBackedUpUploadedAndSharedWithRecipients() {
        // The seeded account has a PIN and a 14-day subscription, and its branch gets one item,
        // Bread, priced 1500 with 20 in stock.
        val acc = ApiStandIn.seedAccount("owner@shop.test", "secret1", pin = "1234", subscriptionDays = 14)
        ApiStandIn.seedItem(acc.orgId, acc.branchId, "Bread", 1500.0, 20.0)
        // Both records are cleared first so that the assertions see only this test's uploads and
        // shares.
        GoogleDriveService.uploads.clear()
        GoogleDriveService.shares.clear()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            fun chooseAccount(email: String) = scenario.onActivity { GoogleSignInStandIn.chooseAccount(it, email) }
            compose.logInToDashboard("owner@shop.test", "secret1")
            compose.openMenu("Settings")
            compose.waitForText("Backup")
            compose.click("Backup")
            // The linked account becomes the backup account, while "Add recipient" below adds a
            // second address, which the screen lists as Manager.
            compose.click("Link backup account")
            chooseAccount("owner@shop.test")
            compose.waitForText("Backup account: owner@shop.test")
            compose.click("Add recipient")
            chooseAccount("books@shop.test")
            compose.waitForText("Manager: books@shop.test")
            // Two Backs and a Close leave settings and return to the dashboard so that the POS
            // shift can be opened.
            compose.click("Back")
            compose.click("Back")
            compose.click("Close")

            compose.openPosShift()
            compose.checkOutOnPosScreen("Bread")
            waitUntil("receipt") { compose.onAllNodesWithText("Change: 500.00", substring = true).fetchSemanticsNodes().isNotEmpty() }
            // Unlike the refund test, this wait ends only on SUCCEEDED, so a failed backup
            // surfaces as a timeout.
            waitUntil("backup work") {
                WorkManager.getInstance(context).getWorkInfosForUniqueWork("PayZathu_Action_Backup").get()
                    .singleOrNull()?.state == WorkInfo.State.SUCCEEDED
            }
        }
        // single() requires that the sale produced exactly one receipt, and its offline ref links
        // the backup copy to the CSV check.
        val ref = runBlocking { db.receiptDao().getAllReceipts() }.single().offlineRef
        val copy = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "PayZathu_Backups/auto_payzathu_db")
        // The backup copy is opened read-only as a database of its own, and its first receipts row
        // must carry the same offline ref.
        SQLiteDatabase.openDatabase(copy.path, null, SQLiteDatabase.OPEN_READONLY).use { backup ->
            backup.rawQuery("SELECT offline_ref FROM receipts", null).use { assertTrue(it.moveToFirst() && it.getString(0) == ref) }
        }

        // Uploads are keyed by folder name, so if two uploads share a folder only the last one is
        // kept.
        val uploads = GoogleDriveService.uploads.associateBy { it.folderName }
        assertEquals("payzathu_db", uploads.getValue("PayZathu System Backups").fileName)
        val csv = uploads.getValue("PayZathu Sales Reports")
        assertTrue(csv.copy.readText().contains(ref!!))
        // Every share points at the CSV file, and the shares go to both the backup account and the
        // added recipient.
        assertEquals(setOf(csv.fileId), GoogleDriveService.shares.map { it.fileId }.toSet())
        assertEquals(setOf("owner@shop.test", "books@shop.test"), GoogleDriveService.shares.map { it.email }.toSet())
        // Clearing the stored Google sign-in keeps this account from carrying over into later
        // tests.
        Storage.getInstance(context).clear()
    }

    // Sync worker plumbing: work without org/branch ids fails for good instead of being retried.
    @Test
    fun syncWorkerWithoutIdsFails() {
        // The request carries no input data, so the worker gets no org or branch ids.
        val work = OneTimeWorkRequestBuilder<SyncWorker>().build()
        WorkManager.getInstance(context).enqueue(work)
        waitUntil("sync work") { WorkManager.getInstance(context).getWorkInfoById(work.id).get()!!.state.isFinished }
        // FAILED is a final state; a retry would instead leave the work enqueued and unfinished.
        assertEquals(WorkInfo.State.FAILED, WorkManager.getInstance(context).getWorkInfoById(work.id).get()!!.state)
    }

    // J52: the signed-in account of slot 0 becomes the one primary recipient, other slots get labels.
    @Test
    fun backupRecipientsKeepOnePrimaryAndLabelOtherSlots() {
        val model = BackupViewModel(db, SalesRepository(db, context))
        // The slot is set before the result is handed over, so the sign-in is filed under that
        // slot.
        fun signIn(slot: Int, email: String) {
            model.pendingSlotIndex = slot
            model.handleSignInResult(Tasks.forResult(GoogleSignInAccount.fromAccount(Account(email, "com.google"))))
        }

        signIn(0, "owner@shop.test")
        waitUntil("first primary") { model.accountEmail == "owner@shop.test" }
        // Slot 2 yields the label "Accountant", as the assertion below expects.
        signIn(2, "books@shop.test")
        waitUntil("accountant") { model.linkedRecipients.isNotEmpty() }
        // Signing in to slot 0 again replaces the primary account rather than adding a second one.
        signIn(0, "new-owner@shop.test")
        waitUntil("replaced primary") { model.accountEmail == "new-owner@shop.test" }

        // linkedRecipients holds only the non-primary slots, so it lists the accountant alone and
        // neither the new nor the old owner.
        assertEquals(listOf("books@shop.test" to "Accountant"), model.linkedRecipients.map { it.email to it.label })
        val all = runBlocking { db.backupRecipientDao().getAllRecipients() }
        // Exactly one stored row may be primary, and the replaced owner's email is absent from the
        // active emails.
        assertEquals(1, all.count { it.is_Primary })
        assertEquals(setOf("books@shop.test", "new-owner@shop.test"), runBlocking { db.backupRecipientDao().getActiveEmails() }.toSet())
    }

    /**
     * This helper reads the status row once and returns null until a sync has written it.
     */
    private fun status() = runBlocking { db.systemStatusDao().getSystemStatusOnce() }
    /**
     * The titles are sorted so that the comparisons do not depend on the order in which the server
     * or the DAO returns them.
     */
    private fun policyTitles() = runBlocking { db.systempolicyDao().getAllLocalPolicies().first() }.map { it.title }.sorted()

    // J53: the app's start syncs the system status from the server into row 1.
    @Test
    fun appStartSyncsSystemStatus() {
        ActivityScenario.launch(MainActivity::class.java).use {
            waitUntil("status row") { status() != null }
        }
        val row = status()!!
        assertEquals(1, row.id)
        // The server's row (no maintenance title), not the offline default.
        assertNull(row.maintenanceTitle)
        assertFalse(row.isSystemUnderMaintenance)
    }

    // J53: with the server down, the app's start writes the offline default into the empty cache; a cached row stays.
    @Test
    fun systemStatusFallsBackOnlyWhenNothingIsCached() {
        System.setProperty("api.base.url", "http://127.0.0.1:9/App/")
        ActivityScenario.launch(MainActivity::class.java).use {
            waitUntil("status row") { status() != null }
        }
        assertEquals("Offline Mode", status()!!.maintenanceTitle)

        runBlocking {
            // This writes a cached row with version 7 and the title "Upgrade", then runs the sync
            // with the base URL still pointing at the failing address.
            db.systemStatusDao().updateSystemStatus(SystemStatusEntity(currentAppVersionCode = 7, minRequiredVersionCode = 5,
                isSystemUnderMaintenance = true, maintenanceTitle = "Upgrade", maintenanceMessage = null))
            SystemStatusSyncEngine(db, RetrofitClient.getInstance()).syncLatestSystemStatus()
        }
        // The cached values stay, which shows that the offline default only fills an empty cache.
        assertEquals(7 to "Upgrade", status()!!.let { it.currentAppVersionCode to it.maintenanceTitle })
    }

    /**
     * Every id passed to the view model is 1.
     */
    private fun posViewModel() = PosViewModel(db, 1, 1, 1, SessionManager(context), context)

    // J53 from the app's start: the Privacy Policy page pulls the server's policies into the local cache and lists them.
    @Test
    fun privacyPageSyncsAndShowsPolicies() {
        ApiStandIn.seedAccount("owner@shop.test", "secret1", pin = "1234")
        ApiStandIn.seedPolicy("Refunds", "Within 7 days")
        ApiStandIn.seedPolicy("Privacy", "No data sharing")
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.logInToDashboard("owner@shop.test", "secret1")
            compose.openMenu("Privacy Policy")
            compose.waitForText("Within 7 days")
            compose.waitForText("No data sharing")
        }
        // The two policies were seeded as Refunds and then Privacy, and both arrive in the cache.
        assertEquals(listOf("Privacy", "Refunds"), policyTitles())
    }

    // J53: a new list replaces the cache; an empty list from the server leaves it as it was.
    @Test
    fun policiesCacheIsReplacedButNotEmptied() {
        ApiStandIn.seedPolicy("Old", "a")
        ApiStandIn.seedPolicy("Older", "b")
        val vm = posViewModel()
        // The finally block cancels the view model's coroutines, so none of them outlive the test,
        // even when an assertion fails.
        try {
            vm.syncSystemPoliciesFromServer()
            waitUntil("first sync") { policyTitles() == listOf("Old", "Older") }

            ApiStandIn.start().seedPolicy("New", "c")
            vm.syncSystemPoliciesFromServer()
            waitUntil("replacement") { policyTitles() == listOf("New") }

            // This server queues one response, a success carrying an empty policies list.
            val empty = MockWebServer().apply { enqueue(MockResponse().setBody("""{"success":true,"message":null,"policies":[]}""")); start() }
            System.setProperty("api.base.url", empty.url("/App/").toString())
            vm.syncSystemPoliciesFromServer()
            // takeRequest proves that the sync reached this server within 10 s, and the wait below
            // lets the sync finish before the cache is checked.
            assertNotNull(empty.takeRequest(10, TimeUnit.SECONDS))
            waitUntil("empty sync") { !vm.isPolicySyncing.value }
            assertEquals(listOf("New"), policyTitles())
            empty.shutdown()
        } finally {
            vm.viewModelScope.cancel()
        }
    }
}
