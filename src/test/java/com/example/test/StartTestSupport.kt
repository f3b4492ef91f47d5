package com.example.test

import android.Manifest
import android.app.Application
import android.content.Context
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.SynchronousExecutor
import androidx.work.impl.utils.taskexecutor.TaskExecutor
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.mindrot.jbcrypt.BCrypt
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Runs before MainActivity starts (outer rule): starts the API stand-in, drops the database left by an earlier
 * test, grants storage and lets the test (by its method name) put on the device what it already holds.
 */
class FreshAppRule(private val device: (String, Context, AppDatabase) -> Unit = { _, _, _ -> }) : TestWatcher() {
    override fun starting(description: Description) {
        ApiStandIn.start()
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Robolectric leaves ANDROID_ID unset; a device always has one.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        // The app schedules sync work after login; a synchronous test WorkManager stands in for the startup one.
        val config = Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        WorkManagerImpl.setDelegate(Class.forName("androidx.work.impl.WorkManagerImplExtKt")
            .getMethod("createTestWorkManager", Context::class.java, Configuration::class.java, TaskExecutor::class.java)
            .invoke(null, app, config, WorkManagerTaskExecutor(config.taskExecutor)) as WorkManagerImpl)
        device(description.methodName, app, AppDatabase.getDatabase(app))
    }

    override fun finished(description: Description) = WorkManagerImpl.setDelegate(null)
}

/** The user row a past online login leaves on the device (password and PIN stored as BCrypt hashes). */
fun storeUser(db: AppDatabase, account: ApiStandIn.Account, email: String, password: String, pin: String?) = runBlocking {
    db.userDao().insertUser(User(userId = account.userId, orgId = account.orgId, branchId = account.branchId, fullName = "Test Owner",
        email = email, password = BCrypt.hashpw(password, BCrypt.gensalt()), screen_pin = pin?.let { BCrypt.hashpw(it, BCrypt.gensalt()) } ?: "",
        isPinChanged = if (pin != null) 1 else 0))
    db.userDao().getUserById(account.userId)!!
}

/** A stored user plus the session prefs of a signed-in app. */
fun savedSession(context: Context, db: AppDatabase, account: ApiStandIn.Account, email: String, password: String,
                 pin: String? = "1234", lastActivity: Long = System.currentTimeMillis()) {
    SessionManager(context).saveSession(account.userId, account.orgId, storeUser(db, account, email, password, pin).screen_pin)
    prefs(context).edit().putLong("last_activity", lastActivity).commit()
}

fun prefs(context: Context) = context.getSharedPreferences("payzathu_prefs", Context.MODE_PRIVATE)

/** Waits for a condition while letting the main looper's delayed work (coroutine delays) run. */
fun ComposeTestRule.waitFor(timeoutMs: Long = 30_000, condition: () -> Boolean) = waitUntil(timeoutMs) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    condition()
}

fun ComposeTestRule.waitForText(text: String, timeoutMs: Long = 30_000) = try {
    waitFor(timeoutMs) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
} catch (e: ComposeTimeoutException) {
    throw AssertionError("\"$text\" not shown; screen has: ${screenTexts().joinToString(" | ")}", e)
}

/** Every text shown on the screen, in semantics order. */
fun ComposeTestRule.screenTexts() =
    onAllNodes(hasText("", substring = true)).fetchSemanticsNodes().flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }

fun ComposeTestRule.waitForToast(text: String, timeoutMs: Long = 30_000) =
    waitFor(timeoutMs) { ShadowToast.getLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(text) }

fun SemanticsNodeInteractionsProvider.type(label: String, value: String) = onNodeWithText(label).performTextInput(value)

/** Clicks through the node's click action, so it works for nodes scrolled out of view too. */
fun SemanticsNodeInteractionsProvider.click(text: String) = onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)

/** Presses PIN keys on the lock or setup keypad. */
fun SemanticsNodeInteractionsProvider.pressPin(pin: String) = pin.forEach { click(it.toString()) }

/** Signs in through the login form (step 0). */
fun ComposeTestRule.logIn(email: String, password: String) {
    waitForText("Log In")
    type("Email", email)
    type("Password", password)
    click("Log In")
}

/** Online login and restoration, then the dashboard. */
fun ComposeTestRule.logInToDashboard(email: String, password: String) {
    logIn(email, password)
    waitForText("Sync Successful!")
    click("Continue")
    waitForText("Business Overview")
}

/** From the dashboard: the navigation sheet (header Menu), then one of its items. */
fun ComposeTestRule.openMenu(item: String) {
    waitForText("Business Overview")
    onNodeWithContentDescription("Menu").performClick()
    waitForText(item)
    click(item)
}

/** On the POS screen: taps the product whose row shows this text, which puts one in the cart. */
fun ComposeTestRule.addToCartOnPosScreen(product: String) {
    waitForText(product)
    onNodeWithText(product, substring = true).performSemanticsAction(SemanticsActions.OnClick)
}

/** On the POS screen: adds the product to the cart and checks it out with 2000 tendered. */
fun ComposeTestRule.checkOutOnPosScreen(product: String) {
    addToCartOnPosScreen(product)
    type("Amount tendered", "2000")
    click("Checkout")
}

/** From the dashboard: the POS card's setup sheet (Main Branch, Till 1, float 500) opens a shift and the POS screen. */
fun ComposeTestRule.openPosShift() {
    waitForText("Sales & POS")
    click("Sales & POS")
    waitForText("Main Branch")
    click("Main Branch")
    waitForText("Till 1")
    click("Till 1")
    type("Opening Float", "500")
    click("OPEN SHIFT")
    waitForText("Point of Sale")
}
