package com.example.test

import android.Manifest
import android.app.Application
import android.os.Build
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.mindrot.jbcrypt.BCrypt
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

// J1-J10 from the app's start, against the API stand-in, plus the offline-login grace and PIN throttle rules.
@RunWith(RobolectricTestRunner::class)
class StartAndAccountJobsTest {
    private val email = "owner@shop.test"
    private val password = "secret1"
    /**
     * Both are getters, so each use fetches the application and the database again.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val db get() = AppDatabase.getDatabase(app)

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(FreshAppRule { test, context, db ->
        fun account(pin: String? = "1234", suspended: Boolean = false) = ApiStandIn.seedAccount(email, password, pin = pin, suspended = suspended)
        // Setup is chosen by the test's method name as a string, so renaming a test without
        // renaming its entry here silently drops its seeding.
        when (test) {
            "coldStartWithSavedSessionOpensDashboard", "logoutFromNavigationSheetReturnsToLogin" -> savedSession(context, db, account(), email, password)
            "firstPinSetupOpensDashboard" -> savedSession(context, db, account(pin = null), email, password, pin = null)
            "idleLockThenUnlockWithPin", "pinThrottleLocksKeypadAfterThirdFailure" ->
                savedSession(context, db, account(), email, password, lastActivity = System.currentTimeMillis() - 6 * 60_000)
            "loginOnlineRestoresDataThenOpensDashboard", "wrongPasswordIsRefused" -> account()
            "restorationDeniesSuspendedAccount" -> account(suspended = true)
            "offlineLoginWithinGraceUsesLocalProfile", "offlineLoginAfterGraceIsRefused" -> {
                storeUser(db, account(), email, password, "1234")
                // Against the 10-minute grace: 5 minutes ago is inside it, and 11 is outside it.
                val minutesAgo = if (test.contains("Within")) 5 else 11
                // commit() writes synchronously, so the timestamp is stored before the activity
                // starts and reads it.
                prefs(context).edit().putLong("last_online_auth", System.currentTimeMillis() - minutesAgo * 60_000L).commit()
                System.setProperty("api.base.url", "http://127.0.0.1:1/App/") // no server reachable
            }
            "remoteLockdownCommandBlocksApp" -> {
                val acc = account()
                savedSession(context, db, acc, email, password)
                runBlocking {
                    // The JSON reason in this remote command is the text that the lockdown test
                    // expects to see on screen.
                    db.systemNotificationDao().insertNotification(SystemNotificationEntity(1, acc.orgId, acc.branchId, acc.terminalId, null,
                        "REMOTE_COMMAND", "LOCKDOWN_DEVICE", "LOCKDOWN_DEVICE", """{"action":"LOCKDOWN_DEVICE","reason":"Reported stolen"}"""))
                    // The lock names the terminal this device runs: the one its user's open shift is on.
                    db.shiftDao().openShift(PosShiftEntity(local_shift_token = "SHIFT-1", terminal_id = "${acc.terminalId}", user_id = acc.userId,
                        org_id = acc.orgId, branch_id = acc.branchId, terminal_signature = null, opening_balance = 0.0, expected_cash = 0.0,
                        opened_at = "2026-01-01 08:00:00"))
                }
            }
            "permissionBlockerUntilStorageGranted", "storageNeedsNoGrantFromAndroid10" -> {
                // Both storage permissions are denied for both tests; only the first one also
                // lowers SDK_INT to Android 9.
                shadowOf(context as Application).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                // Android 9 is the last version on which the app asks for storage access.
                if (test == "permissionBlockerUntilStorageGranted") ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.P)
            }
        }
    }).around(compose)

    /**
     * Matches substrings, so any node containing the text counts as present.
     */
    private fun absent(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty()

    /**
     * Shared by the registration and onboarding tests; it ends on the business setup form.
     */
    private fun register() {
        compose.waitForText("Log In")
        compose.click("Create an account")
        compose.type("Full Name", "New Owner")
        compose.type("Email", "new@shop.test")
        compose.type("Phone", "0999111222")
        compose.type("Password", "newpass1")
        compose.click("Register")
        compose.waitForText("Set Up Your Business")
    }

    // J1
    @Test
    fun coldStartWithSavedSessionOpensDashboard() {
        compose.waitForText("Business Overview")
        assertTrue(absent("Log In"))
    }

    // J2
    @Test
    fun registerOwnerAccountGoesToOnboarding() {
        register()
        compose.waitForToast("Online Account Verified!")
        val saved = runBlocking { db.userDao().getUserByEmail("new@shop.test") }!!
        // Positive user and org ids show that the account was stored with the identifiers it was
        // given.
        assertTrue(saved.userId > 0 && saved.orgId!! > 0)
        // The stored password is a bcrypt hash, checked with checkpw rather than by comparing
        // strings.
        assertTrue(BCrypt.checkpw("newpass1", saved.password))
    }

    // J3
    @Test
    fun onboardBusinessOpensPinSetup() {
        register()
        compose.type("Business Type", "Retail")
        compose.type("Business Name", "Corner Shop")
        compose.type("City", "Lilongwe")
        compose.type("Address", "Area 3")
        compose.click("Finish Setup")
        compose.waitForText("Terminal Security Setup")
        assertTrue(SessionManager(app).isLoggedIn())
        val org = runBlocking { db.orgDao().getOrganizationById(SessionManager(app).getOrgId()) }
        assertEquals("Corner Shop", org?.org_name)
        assertTrue(runBlocking { db.deviceIdentityDao().getIdentity() } != null)
    }

    // J4 + J5: online login, restoration from the server, then the dashboard
    @Test
    fun loginOnlineRestoresDataThenOpensDashboard() {
        compose.logInToDashboard(email, password)
        // After a successful online login, the session allows later logins to work offline.
        assertTrue(SessionManager(app).canLoginOffline())
        assertTrue(BCrypt.checkpw(password, runBlocking { db.userDao().getUserByEmail(email) }!!.password))
    }

    // J4
    @Test
    fun wrongPasswordIsRefused() {
        compose.logIn(email, "wrong-pass")
        compose.waitForToast("Invalid email or password")
        assertFalse(SessionManager(app).isLoggedIn())
    }

    // Rule: a local profile signs in without the server only within 10 minutes of the last online login.
    @Test
    fun offlineLoginWithinGraceUsesLocalProfile() {
        compose.logIn(email, password)
        compose.waitForText("Business Overview")
    }

    @Test
    fun offlineLoginAfterGraceIsRefused() {
        compose.logIn(email, password)
        compose.waitForToast("Offline access expired")
        assertFalse(SessionManager(app).isLoggedIn())
    }

    // J5: the server's security lock stops the restoration and marks the local user
    @Test
    fun restorationDeniesSuspendedAccount() {
        compose.logIn(email, password)
        compose.waitForText("ACCESS DENIED")
        // The denial also marks the local user as suspended, not just the screen.
        assertEquals(1, runBlocking { db.userDao().getUserByEmail(email) }!!.isSuspended)
    }

    // J6
    @Test
    fun firstPinSetupOpensDashboard() {
        compose.waitForText("Terminal Security Setup")
        compose.pressPin("2468")
        compose.waitForText("Re-enter your 4-digit PIN")
        compose.pressPin("2468")
        compose.waitForText("Business Overview")
        assertEquals(1, runBlocking { db.userDao().getUserByEmail(email) }!!.isPinChanged)
        // The new PIN unlocks the next lock
        compose.runOnUiThread { SessionManager(app).lockSession() }
        // Recreating the activity after locking the session makes it start on the lock screen,
        // which the new PIN must then clear.
        compose.activityRule.scenario.recreate()
        compose.waitForText("Session Locked")
        compose.pressPin("2468")
        compose.waitForText("Business Overview")
    }

    // J7: five idle minutes lock the session; the PIN unlocks it
    @Test
    fun idleLockThenUnlockWithPin() {
        compose.waitForText("Session Locked")
        compose.pressPin("1234")
        compose.waitForText("Business Overview")
        assertTrue(absent("Session Locked"))
    }

    // Rule: the third wrong PIN locks the keypad, so even the right PIN is not taken
    @Test
    fun pinThrottleLocksKeypadAfterThirdFailure() {
        compose.waitForText("Session Locked")
        repeat(3) {
            compose.pressPin("0000")
            // Either message ends the wait, since the third failure may show the throttle text
            // instead of the wrong-PIN text.
            compose.waitFor { !absent("Incorrect security PIN") || !absent("Too many attempts") }
            Thread.sleep(600); compose.waitForIdle()
        }
        compose.waitForText("Too many attempts")
        // The correct PIN is entered while the throttle is active; after a pause and idle, the
        // dashboard must still be absent.
        compose.pressPin("1234")
        Thread.sleep(1000); compose.waitForIdle()
        assertTrue(absent("Business Overview"))
    }

    // J8
    @Test
    fun logoutFromNavigationSheetReturnsToLogin() {
        compose.openMenu("Log Out")
        compose.waitForText("Log In")
        assertFalse(SessionManager(app).isLoggedIn())
    }

    // J9
    @Test
    fun permissionBlockerUntilStorageGranted() {
        try {
            compose.waitForText("Data Safety Required")
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            compose.click("Yamba Pa System")
            compose.waitForText("Log In")
        } finally {
            // SDK_INT is a static field set by the rule, so it is put back to the Robolectric API
            // level in finally, keeping it from leaking into later tests.
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", RuntimeEnvironment.getApiLevel())
        }
    }

    // From Android 10 on the storage permission is never granted to this app, and it needs none.
    @Test
    fun storageNeedsNoGrantFromAndroid10() {
        compose.waitForText("Log In")
        // The storage permissions are denied here too, but at the default SDK level the blocker
        // screen never appears.
        assertTrue(absent("Data Safety Required"))
    }

    // J10
    @Test
    fun remoteLockdownCommandBlocksApp() {
        compose.waitForText("Device Locked")
        // The reason shown is the one carried in the seeded command's JSON payload.
        compose.waitForText("Reported stolen")
        assertTrue(absent("Business Overview"))
    }
}
