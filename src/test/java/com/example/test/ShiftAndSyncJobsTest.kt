package com.example.test

import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J27-J32: upload sales, history and refund, close shift, handover, shift details / Z-report, cash drops. */
@RunWith(RobolectricTestRunner::class)
class ShiftAndSyncJobsTest : PosJobsTestBase() {

    /**
     * The multiplier makes one add put qty loaves in the cart, and the tender equals the total
     * exactly: for example, qty 2 tenders "3000".
     */
    private fun sellBread(qty: Int = 1): ReceiptData {
        vm.itemMultiplier = qty
        vm.handleAddToCart(product("Bread"))
        return checkout("${1500 * qty}")
    }

    private fun serverShift() = await { RetrofitClient.instance.fetchCashierSessions(acc.orgId, acc.branchId, acc.userId) }.body()!!.single()

    /**
     * The previous base URL is restored in finally, so calls made after the block reach the server
     * even if the block throws.
     */
    private fun offline(block: () -> Unit) {
        val url = System.getProperty("api.base.url")
        System.setProperty("api.base.url", "http://127.0.0.1:9/App/")
        try { block() } finally { System.setProperty("api.base.url", url) }
    }

    // J27: the sync worker the app schedules uploads the sale; the server maps it to the shift and it is marked synced.
    @Test
    fun syncWorkerUploadsSalesAndMarksThemSynced() {
        openShift()
        val receipt = sellBread(2)
        // Making a sale has already scheduled the app's unique sync work; the test checks that it
        // was scheduled, not that it ran.
        assertTrue(WorkManager.getInstance(context).getWorkInfosForUniqueWork("PayZathuSync").get().isNotEmpty())

        // A separate one-time SyncWorker is enqueued with the org and branch input, so the test
        // can wait on a work id it owns.
        val work = OneTimeWorkRequestBuilder<SyncWorker>().setInputData(workDataOf("org_id" to acc.orgId, "branch_id" to acc.branchId)).build()
        WorkManager.getInstance(context).enqueue(work).result.get()
        // Polls until the work reaches any finished state, so a failed run ends the wait too and
        // the next assertion reports it.
        waitUntil("sync worker") { WorkManager.getInstance(context).getWorkInfoById(work.id).get()!!.state.isFinished }

        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(context).getWorkInfoById(work.id).get()!!.state)
        assertEquals(0, await { db.receiptDao().getUnsyncedCountValue() })
        val shift = await { db.shiftDao().getActiveShiftForUser(acc.userId) }!!
        // Receipts are looked up on the server by the local shift token, which shows that the
        // upload tied the sale to this shift.
        val uploaded = await { RetrofitClient.instance.fetchRemoteShiftReceipts(acc.orgId, shift.local_shift_token) }.body()!!.single()
        assertEquals(receipt.offlineRef, uploaded.offlineRef)
        // Two loaves at 1500 each, so 3000.
        assertEquals(3000.0, uploaded.amount.toDouble(), 0.0)
        assertEquals(serverShift().session_id, shift.server_session_id)
    }

    // J27 offline fallback: with the server unreachable the manual sync keeps the sale queued for the next run.
    @Test
    fun manualSyncWhileOfflineKeepsSalesQueued() {
        openShift()
        sellBread()
        offline {
            vm.triggerManualSync()
            // Waiting for the start before the end matters: without it, the end check could pass
            // before the sync had even begun.
            waitUntil("sync start") { vm.isSyncing.value }
            waitUntil("sync end") { !vm.isSyncing.value }
        }
        // The failed sync leaves the one sale unsynced; the retry below, once back online, must
        // clear it.
        assertEquals(1, await { db.receiptDao().getUnsyncedCountValue() })
        vm.triggerManualSync()
        waitUntil("sync start") { vm.isSyncing.value }
        waitUntil("sync end") { !vm.isSyncing.value }
        assertEquals(0, await { db.receiptDao().getUnsyncedCountValue() })
    }

    // J28: history lists and searches sales, saves an internal note, and a refund restocks and re-queues the receipt.
    @Test
    fun historySearchNoteAndRefund() {
        openShift()
        val first = sellBread(3)
        sellBread(1)
        // Both sales are uploaded first, so the single unsynced receipt asserted at the end can
        // only come from the refund re-queuing one.
        await { SalesRepository(db, context).uploadSalesToServer(acc.orgId, acc.branchId) }
        val history = HistoryViewModel(SalesRepository(db, context))
        waitUntil("history") { history.historyItems.value.size == 2 }

        // Searches by the invoice number of the three-loaf sale, which must narrow the two-item
        // list to one.
        history.onSearchQueryChanged(first.invoiceNo)
        waitUntil("search") { history.historyItems.value.size == 1 && !history.isSearching.value }
        val r = history.historyItems.value.single()
        history.updateReceiptInternalNote(db, r, "Checked by manager")
        // The DAO read is nested inside the poll, so each check reads the database again.
        waitUntil("note") { await { db.receiptDao().getAllReceipts() }.any { it.internalNote == "Checked by manager" } }
        val breadId = product("Bread").id.toInt()
        // Stock is read just before the refund, so the expected rise counts only the restock.
        val stockBefore = await { db.productDao().getBranchDetails(breadId, acc.branchId) }!!.quantity
        history.processRefund(r, "CASH", acc.orgId)
        waitUntil("refund") { await { db.receiptDao().getAllReceipts() }.single { it.receiptId == r.receiptId }.is_refunded == 1 }

        // The refunded receipt sold 3 loaves, so stock goes up by 3.
        assertEquals(stockBefore + 3, await { db.productDao().getBranchDetails(breadId, acc.branchId) }!!.quantity, 0.0)
        assertEquals(1, await { db.receiptDao().getUnsyncedCountValue() })
    }

    // J29: closing the shift online closes it on the server (variance flagged), locally, and hands back the Z-report.
    @Test
    fun closeShiftOnlineReportsVarianceAndClosesLocally() {
        openShift(float = 500.0)
        sellBread(2)
        val shiftVm = ShiftViewModel(db, RetrofitClient.instance)
        shiftVm.amountTendered = "3400"
        var report: String? = null
        shiftVm.executeShiftClose(acc.terminalId, acc.branchId, acc.orgId, acc.userId, false,
            onReportReady = { shift, receipts -> report = printShiftClosingReport(context, shift, receipts, user.fullName) },
            onSuccess = {}, onFailure = { error(it) })
        waitUntil("close") { report != null }

        val local = await { db.shiftDao().getAllShiftsFlow().first() }.single()
        assertEquals("closed", local.status)
        assertEquals(3400.0, local.actual_closed_cash!!, 0.0)
        // Expected cash is the float 500 plus sales 3000, which is 3500; counting 3400 leaves the
        // drawer 100 short, and that sets the dispute flag.
        assertEquals(1, local.dispute_flag)
        assertEquals("closed", serverShift().status)
        assertTrue(report!!.contains("Expected cash: 3500.00"))
        assertTrue(report!!.contains("Counted cash: 3400.00"))
    }

    // J29 offline fallback: without network the shift still closes locally and stays pending for upload.
    @Test
    fun closeShiftOfflineClosesLocallyPendingSync() {
        openShift()
        val shiftVm = ShiftViewModel(db, RetrofitClient.instance)
        shiftVm.amountTendered = "500"
        var closed = false
        // Passes true for the flag that the online close passes as false; the shift then closes
        // locally, while the server copy stays open.
        shiftVm.executeShiftClose(acc.terminalId, acc.branchId, acc.orgId, acc.userId, true, { _, _ -> }, { closed = true }, { error(it) })
        waitUntil("close") { closed }

        val local = await { db.shiftDao().getAllShiftsFlow().first() }.single()
        assertEquals("closed", local.status)
        assertEquals("pending", local.sync_status)
        assertEquals("open", serverShift().status)
    }

    // J30: the admin's handover audit of a closed shift is stored locally and on the server.
    @Test
    fun handoverAuditIsRecordedLocallyAndOnServer() {
        openShift()
        val shiftVm = ShiftViewModel(db, RetrofitClient.instance)
        shiftVm.amountTendered = "500"
        var closed = false
        shiftVm.executeShiftClose(acc.terminalId, acc.branchId, acc.orgId, acc.userId, false, { _, _ -> }, { closed = true }, { error(it) })
        waitUntil("close") { closed }
        // Once closed, the shift appears as the only pending handover, and that row is the one
        // audited.
        val shift = await { db.shiftDao().getPendingHandoversFlow().first() }.single()

        vm.submitShiftHandoverAuditVerification(shift, "verified", 0, "Cash received")
        // The audit is uploaded in the background; the wait ends once the local row is marked
        // synced.
        waitUntil("audit sync") { await { db.shiftDao().getShiftByIdImmediate(shift.id) }!!.sync_status == "synced" }

        assertEquals("verified", await { db.shiftDao().getShiftByIdImmediate(shift.id) }!!.handover_status)
        assertEquals("verified", serverShift().handover_status)
        assertEquals("Cash received", serverShift().handover_note)
    }

    // J30 offline fallback: an audit that cannot be sent is kept as "fallback_synced" and uploaded by the fallback sync.
    @Test
    fun handoverAuditMadeOfflineIsUploadedByFallbackSync() {
        openShift()
        val shiftVm = ShiftViewModel(db, RetrofitClient.instance)
        var closed = false
        shiftVm.executeShiftClose(acc.terminalId, acc.branchId, acc.orgId, acc.userId, false, { _, _ -> }, { closed = true }, { error(it) })
        waitUntil("close") { closed }
        val shift = await { db.shiftDao().getPendingHandoversFlow().first() }.single()

        offline {
            // A discrepancy with dispute flag 1, sent while the server is unreachable.
            vm.submitShiftHandoverAuditVerification(shift, "discrepancy_acknowledged", 1, "Short by 50")
            waitUntil("fallback") { await { db.shiftDao().getShiftByIdImmediate(shift.id) }!!.sync_status == "fallback_synced" }
        }
        // Runs after the URL is restored, so the fallback upload reaches the server and the row
        // moves from fallback_synced to synced.
        await { HandoverSyncManager.syncFallbackHandovers(RetrofitClient.instance, db, context) }

        assertEquals("synced", await { db.shiftDao().getShiftByIdImmediate(shift.id) }!!.sync_status)
        assertEquals("discrepancy_acknowledged", serverShift().handover_status)
        assertEquals(1, serverShift().dispute_flag)
    }

    // J31: the shift details sheet's Z-report pulls the shift's receipts from the server.
    @Test
    fun shiftDetailsZReportFetchesServerReceipts() {
        openShift()
        sellBread(1)
        sellBread(2)
        await { SalesRepository(db, context).uploadSalesToServer(acc.orgId, acc.branchId) }
        val token = await { db.shiftDao().getActiveShiftForUser(acc.userId) }!!.local_shift_token
        // The view model's shift history fills in asynchronously, so the test waits for this
        // shift's token to appear before reading it.
        waitUntil("history") { vm.allShiftsHistory.value.any { it.local_shift_token == token } }

        val receipts = await { vm.fetchRemoteReceiptsForShift(token) }
        // single() requires the history to hold only this shift.
        val report = printShiftClosingReport(context, vm.allShiftsHistory.value.single(), receipts, user.fullName)

        assertEquals(2, receipts.size)
        assertTrue(report.contains("Receipts: 2"))
        // One sale of 1500 plus one of 3000 gives 4500 across 2 receipts.
        assertTrue(report.contains("Total sales: 4500.00"))
    }

    // J32: admin requests a cash drop, the cashier confirms the handover, the admin finalizes; the drawer drops.
    @Test
    fun cashDropRequestConfirmAndFinalize() {
        openShift(float = 500.0)
        sellBread(2)
        await { SalesRepository(db, context).uploadSalesToServer(acc.orgId, acc.branchId) }
        // Float 500 plus two loaves at 1500 gives 3500 on the server after the upload.
        assertEquals(3500.0, serverShift().expected_cash, 0.0)

        await { submitCashDrop(2000.0, acc.terminalId, SystemAdminRepository(), acc.orgId, vm, db) }
        val dropId = await { db.posCashDropDao().getActiveDropsImmediate() }.single().drop_id
        // The cashier confirms first and the admin finalizes second; each step is awaited before
        // the next one starts.
        vm.processCashDropHandoverConfirm(dropId)
        waitUntil("confirmed") { await { db.posCashDropDao().getCashDropById(dropId) }!!.status == "confirmed" }
        vm.processAdminCashDropFinalize(dropId)
        waitUntil("completed") { await { db.posCashDropDao().getCashDropById(dropId) }!!.status == "completed" }

        // 3500 minus the 2000 drop leaves 1500.
        assertEquals(1500.0, serverShift().expected_cash, 0.0)
    }

    // J32 rule: a drop larger than the drawer holds is refused by the server and nothing is stored.
    @Test
    fun cashDropAboveDrawerBalanceIsRefused() {
        openShift(float = 500.0)
        // The drawer holds only the 500 float with no sales, so a 900 drop is above the balance.
        val ok = await { SystemAdminRepository().submitTerminalCashDropRemote(acc.orgId, acc.terminalId, 900.0, acc.userId, db) }
        assertEquals(false, ok)
        assertTrue(await { db.posCashDropDao().getActiveDropsImmediate() }.isEmpty())
    }
}
