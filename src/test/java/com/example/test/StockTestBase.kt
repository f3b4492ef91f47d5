package com.example.test

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.mindrot.jbcrypt.BCrypt
import org.robolectric.Shadows.shadowOf

/** Shared setup of StockJobsTest and AdministrationJobsTest: fresh database, stand-in with one owner account. */
abstract class StockTestBase {
    protected val context: Context = ApplicationProvider.getApplicationContext()
    protected lateinit var db: AppDatabase
    protected lateinit var acct: ApiStandIn.Account
    protected lateinit var user: User
    protected val api: PayZathuApi get() = RetrofitClient.getInstance()

    @Before
    fun setUpBase() {
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        ApiStandIn.start()
        acct = ApiStandIn.seedAccount("owner@shop.example", "secret1", pin = "1234", subscriptionDays = 14)
        db = AppDatabase.getDatabase(context)
        user = User(userId = acct.userId, orgId = acct.orgId, branchId = acct.branchId, fullName = "Test Owner",
            email = "owner@shop.example", password = BCrypt.hashpw("secret1", BCrypt.gensalt()), screen_pin = "")
    }

    @After
    fun tearDownBase() = db.close()

    /** Pulls branches and terminals of the account into Room, as the dashboard's POS card does. */
    protected fun syncOrg() = runBlocking { syncOrgDataWithServer(api, user, null, {}, db) }

    protected fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Runs [block] in a main-thread scope, as the screens do, idling the looper until it ends. */
    protected fun <T> onMain(what: String, block: suspend () -> T): T {
        var result: Result<T>? = null
        CoroutineScope(Dispatchers.Main).launch { result = runCatching { block() } }
        waitUntil(what) { result != null }
        return result!!.getOrThrow()
    }

    /** Keeps [flow] collected on the main thread until [condition] holds for its latest value. */
    protected fun <T> awaitFlow(what: String, flow: Flow<T>, condition: (T) -> Boolean): T {
        var latest: Any? = NONE
        val job = CoroutineScope(Dispatchers.Main).launch { flow.collect { latest = it } }
        try {
            @Suppress("UNCHECKED_CAST")
            waitUntil(what) { latest !== NONE && condition(latest as T) }
            @Suppress("UNCHECKED_CAST")
            return latest as T
        } finally {
            job.cancel()
        }
    }

    private object NONE
}
