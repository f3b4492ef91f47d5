package com.example.test

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingSource
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Before
import org.junit.Rule

/** Signed-in device (login + org data restored through the app's code) and a POS view model, for the sales job tests. */
abstract class PosJobsTestBase {

    protected val context: Context = ApplicationProvider.getApplicationContext()
    protected val store = ViewModelStore()
    protected lateinit var db: AppDatabase
    protected lateinit var acc: ApiStandIn.Account
    protected lateinit var vm: PosViewModel
    protected lateinit var user: User
    protected val events = mutableListOf<PosEvent>()

    @get:Rule
    val fresh = FreshAppRule()

    @Before
    fun setUp() {
        db = AppDatabase.getDatabase(context)
        acc = ApiStandIn.seedAccount("owner@shop.test", "secret1", pin = "1234", subscriptionDays = 14)
        ApiStandIn.seedItem(acc.orgId, acc.branchId, "Bread", 1500.0, 20.0)
        ApiStandIn.seedItem(acc.orgId, acc.branchId, "Milk", 800.0, 5.0)
        // Log in as the app does, then restore branches and terminals.
        await {
            val payload = RetrofitClient.instance.loginUser("owner@shop.test", "secret1", "DEV-TEST-1").body()!!.authPayload!!
            processAuthPayload(SessionManager(context), db, context, db.productDao(), {}, db.userDao(), payload, "owner@shop.test", "secret1")
            restoreOrgData(RetrofitClient.instance.syncOrgData(acc.orgId, acc.userId, "").body()!!, db.userDao(), acc.userId, db.receiptDao())
        }
        user = await { db.userDao().getUserById(acc.userId) }!!
        vm = ViewModelProvider(store, PosViewModel.Factory(db, context, acc.orgId, 0, acc.userId))[PosViewModel::class.java]
        vm.viewModelScope.launch { vm.scanEvents.collect { events += it } }
    }

    @After
    fun tearDown() {
        store.clear()
        db.close()
    }

    /** Runs app code off the main thread while the main looper keeps turning (it may switch to Main). */
    protected fun <T> await(block: suspend () -> T): T {
        val job = CoroutineScope(Dispatchers.IO).async { block() }
        waitUntil("background work") { job.isCompleted }
        @Suppress("OPT_IN_USAGE") return job.getCompleted()
    }

    /** J20 path of the setup sheet: branch, terminal and float -> initializeTerminalSession. */
    protected fun openShift(forUser: User = user, terminalId: Int = acc.terminalId, float: Double = 500.0): String? {
        var module: String? = null
        val branch = await { db.userDao().getOrganizationBranchesLive(acc.orgId).first() }.first { it.branch_id == acc.branchId }
        val terminal = await { db.terminalDao().getTerminalByIdImmediate(acc.terminalId, acc.orgId) }!!.copy(terminal_id = terminalId)
        SyncManager.saveSyncTime(context, "", acc.branchId) // marks the branch stock refresh the POS module starts
        await {
            initializeTerminalSession(db, terminalId, forUser, float, branch, terminal, false, CoroutineScope(Dispatchers.IO),
                context, vm, {}, { module = it })
        }
        // Wait for the background registration and stock refresh, so neither lands over a later change.
        if (module == "pos") waitUntil("shift registration and stock refresh") {
            SyncManager.getLastSyncTime(context, acc.branchId) != "" &&
                await { db.shiftDao().getActiveShiftForUser(forUser.userId) }?.server_session_id != null
        }
        return module
    }

    /** A product row as the POS product grid pages it (search by name). */
    protected fun stocked(name: String): FullProduct = await {
        (db.productDao().getBranchInventoryPaged(acc.branchId, name).load(PagingSource.LoadParams.Refresh(null, 10, false))
            as PagingSource.LoadResult.Page).data.single()
    }

    protected fun product(name: String) = stocked(name).toProductItem()

    protected fun checkout(tendered: String): ReceiptData {
        vm.amountTendered = tendered
        vm.showReceiptOverlay = false
        vm.processCheckout(acc.terminalId)
        waitUntil("receipt") { vm.showReceiptOverlay }
        return vm.currentReceipt!!
    }

}
