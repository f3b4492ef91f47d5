package com.example.test

import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.core.app.RemoteInput
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.mindrot.jbcrypt.BCrypt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// J11-J19 from the dashboard, against the API stand-in, plus the subscription banner and action-guard rules.
@RunWith(RobolectricTestRunner::class)
class DashboardAndSettingsJobsTest {
    private val email = "owner@shop.test"
    private val password = "secret1"
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val db get() = AppDatabase.getDatabase(app)
    private lateinit var account: ApiStandIn.Account

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshAppRule { test, context, db ->
        val subscriptionDays = mapOf("expiryBannerShownInLastWeek" to 3, "expiredSubscriptionBlocksPosSetup" to -10)[test] ?: 14
        account = ApiStandIn.seedAccount(email, password, pin = "1234", subscriptionDays = subscriptionDays)
        if (test in setOf("notificationReplyNoteAndReadFlag", "managerPinSetAndCachedLocally", "changePassword", "appLockSwitchLocksNextStart",
                "managerPinChangeAsksServerPinWhenNoneCached")) {
            savedSession(context, db, account, email, password)
        }
        if (test == "bellBadgeCountsSaleNotifications") ApiStandIn.seedItem(account.orgId, account.branchId, "Bread", 1500.0, 20.0)
        if (test == "managerPinChangeAsksServerPinWhenNoneCached") runBlocking {
            RetrofitClient.instance.updateManagerPin(account.orgId, account.userId, "", "1357")
        }
        if (test == "notificationReplyNoteAndReadFlag") runBlocking {
            db.notificationDao().insertNotification(TransactionNotificationEntity(id = 7, orgId = account.orgId, userId = account.userId,
                shiftId = null, title = "New sale", message = "Sale INV-1 of MK 500", transactionType = "SALE", currentExpectedCash = 500.0, payload = "{}"))
        }
    }).around(compose)

    private fun waitForDb(what: suspend () -> Boolean) = compose.waitFor { runBlocking { what() } }

    // J11: cards follow the features the server allows; a card opens its module
    @Test
    fun dashboardShowsAllowedModulesAndOpensOne() {
        compose.logInToDashboard(email, password)
        compose.waitForText("Sales Monitor")
        compose.click("Sales Monitor")
        compose.waitForText("Monitoring Room")
    }

    // J12: a reply typed into the sale notification is stored as its note; opening it in the bell sheet marks it read
    @Test
    fun notificationReplyNoteAndReadFlag() {
        val reply = Intent().putExtra("notif_id", 7).putExtra("org_id", account.orgId)
        RemoteInput.addResultsToIntent(arrayOf(RemoteInput.Builder("extra_note_text").build()), reply,
            Bundle().apply { putCharSequence("extra_note_text", "Check the change") })
        NoteReplyReceiver().onReceive(app, reply)
        compose.waitForText("Business Overview")
        compose.onNodeWithContentDescription("Notifications").performClick()
        compose.waitForText("Note: Check the change")
        compose.click("New sale: Sale INV-1 of MK 500")
        compose.waitForText("Internal Note")
        waitForDb { db.notificationDao().getAllNotificationsLive(account.orgId).first().single().isRead }
    }

    // The header bell's badge counts the sale notifications posted on the POS screen
    @Test
    fun bellBadgeCountsSaleNotifications() {
        compose.logInToDashboard(email, password)
        compose.openPosShift()
        repeat(2) {
            compose.checkOutOnPosScreen("Bread")
            compose.waitForText("New Sale")
            compose.click("New Sale")
        }
        compose.click("Back")
        compose.waitForText("Business Overview")
        compose.waitFor { compose.onAllNodesWithText("2").fetchSemanticsNodes().isNotEmpty() }
    }

    // J13
    @Test
    fun organizationSettingsSavedOnServerAndDevice() {
        compose.logInToDashboard(email, password)
        compose.onNodeWithContentDescription("Profile").performClick()
        compose.waitForText("Organization Settings")
        compose.onNodeWithText("Business Name").performTextReplacement("Renamed Shop")
        compose.click("Save Settings")
        compose.waitForToast("Settings updated successfully")
        waitForDb { db.orgDao().getCurrentOrg()?.org_name == "Renamed Shop" }
    }

    // J14: no manager PIN cached yet, so the new PIN is set straight away and cached for offline checks
    @Test
    fun managerPinSetAndCachedLocally() {
        compose.openMenu("Settings")
        compose.waitForText("Security")
        compose.click("Security")
        compose.waitForText("Confirm PIN")
        compose.type("New PIN", "2580")
        compose.type("Confirm PIN", "2580")
        compose.click("Save PIN")
        compose.waitForToast("PIN updated successfully")
        waitForDb { db.managerPinDao().getPinByOrg(account.orgId)?.pin?.let { BCrypt.checkpw("2580", it) } == true }
    }

    // J14 rule: the server holds a manager PIN the device has not cached, so its current PIN is asked for
    @Test
    fun managerPinChangeAsksServerPinWhenNoneCached() {
        compose.openMenu("Settings")
        compose.click("Security")
        compose.waitForText("Confirm PIN")
        compose.type("Current PIN (if one is set)", "1357")
        compose.type("New PIN", "2580")
        compose.type("Confirm PIN", "2580")
        compose.click("Save PIN")
        compose.waitForToast("PIN updated successfully")
    }

    // Log Out in the navigation sheet closes it: the next login shows the dashboard, not the sheet
    @Test
    fun logoutFromMenuThenLoginShowsDashboard() {
        compose.logInToDashboard(email, password)
        compose.openMenu("Log Out")
        compose.logInToDashboard(email, password)
        assertTrue(compose.onAllNodesWithText("Log Out").fetchSemanticsNodes().isEmpty())
    }

    // J15
    @Test
    fun changePassword() {
        compose.openMenu("Settings")
        compose.click("Security")
        compose.waitForText("Current Password")
        compose.type("Current Password", password)
        compose.type("New Password", "brandnew9")
        compose.click("Change Password")
        compose.waitForToast("Password updated!")
    }

    // J16: upgrade from the subscription page is refused until paid, then activates the plan on the device
    @Test
    fun upgradeSubscriptionActivatesPlan() {
        compose.logInToDashboard(email, password)
        compose.openMenu("Subscription")
        compose.waitForText("Current plan: Free")
        compose.type("Payment Reference", "MM-1001")
        compose.click("Upgrade to Business")
        compose.waitForToast("Failed: Payment not received")
        ApiStandIn.recordPayment(account.orgId, "MM-1001")
        compose.click("Upgrade to Business")
        compose.waitForToast("Subscription upgraded to Business")
        waitForDb { db.orgDao().getCurrentOrg()?.let { it.plan_id == 2 && it.subscription_status == "active" } == true }
    }

    // Rule: the expiry banner shows in the last week of the plan
    @Test
    fun expiryBannerShownInLastWeek() {
        compose.logInToDashboard(email, password)
        compose.waitForText("A subscription is required to access the server.")
    }

    // Rule: past the grace days the POS card opens the lockout card, not the setup sheet
    @Test
    fun expiredSubscriptionBlocksPosSetup() {
        compose.logInToDashboard(email, password)
        compose.waitForText("Sales & POS")
        compose.click("Sales & POS")
        compose.waitForText("Subscription Expired")
    }

    // J17: the KYC screen opens from the menu; its upload sends every document to the server
    @Test
    fun businessVerificationUploadsDocuments() {
        compose.logInToDashboard(email, password)
        compose.openMenu("Business Verification")
        compose.waitForText("Documents")
        val files = List(7) { File(app.cacheDir, "kyc$it.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) } }
        val user = runBlocking { db.userDao().getUserById(account.userId) }!!
        val snackbar = SnackbarHostState()
        var submitted = false
        CoroutineScope(Dispatchers.IO).launch {
            uploadDocuments(snackbar, user, { submitted = true }, mutableStateOf(files[0]), mutableStateOf(files[1]), mutableStateOf(files[2]),
                mutableStateOf(files[3]), mutableStateOf(files[4]), mutableStateOf(false), mutableStateOf("0888000001"), mutableStateOf("Kin"),
                mutableStateOf("ID-1"), mutableStateOf("0888000002"), mutableStateOf("Sister"), mutableStateOf(true), mutableStateOf(files[5]),
                mutableStateOf(files[6]))
        }
        compose.waitFor { snackbar.currentSnackbarData != null }
        assertEquals("Verification documents uploaded successfully!", snackbar.currentSnackbarData!!.visuals.message)
        snackbar.currentSnackbarData!!.dismiss()
        compose.waitFor { submitted }
    }

    // J18
    @Test
    fun whatsNewFeatureVoteIsStored() {
        compose.logInToDashboard(email, password)
        compose.openMenu("What's New")
        compose.waitForText("WHAT SHOULD WE ADD NEXT?")
        compose.click("Expense Tracking Ledger")
        compose.waitForText("Thanks for voting!")
        waitForDb { db.preferenceDao().getPreferenceFlow("voted_feature").first() == "Expense Tracking Ledger" }
        // The notices tab lists the important notice.
        compose.click("⚠ NOTICES")
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Critical Security Verification Update"))
    }

    // J19: the settings switch turns on the app lock, which locks the next start until the PIN is entered
    @Test
    fun appLockSwitchLocksNextStart() {
        compose.openMenu("Settings")
        compose.waitForText("App Lock")
        compose.onNode(isToggleable()).performClick()
        assertEquals(true, prefs(app).getBoolean("app_lock", false))
        compose.activityRule.scenario.recreate()
        compose.waitForText("Session Locked")
        compose.pressPin("1234")
        compose.waitForText("Business Overview")
    }
}
