/*
 * Checks the Room DAO layer by seeding rows through DAO inserts and syncs, then reading them back
 * through suspend queries, flows and a paging source. Most tests share an in-memory database that
 * is built before each test and closed after it, so no rows carry over between tests. One test
 * instead resets and reopens the app's on-disk singleton to check a fresh install. The assertions
 * cover ordering, filtering by org, branch, stock and search text, and whether a second write to
 * the same key replaces the first row.
 */
package com.example.test

import android.content.Context
import androidx.paging.PagingSource
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseLayerTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var db: AppDatabase

    @Before
    fun setUp() {
        // An in-memory database writes no file and starts empty, so every test sees only the rows
        // it inserts itself.
        db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build()
    }

    @After
    fun tearDown() = db.close()

    @Test
    fun freshInstallOpensAtSchema74WithEveryDao() = runBlocking {
        // Reflection closes any singleton left by an earlier test and clears it. The database file
        // is then deleted, so getDatabase must create the schema from nothing rather than open an
        // existing file.
        val instance = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (instance.get(null) as AppDatabase?)?.close()
        instance.set(null, null)
        context.deleteDatabase("payzathu_db")
        val appDb = AppDatabase.getDatabase(context)

        assertNull(appDb.orgDao().getCurrentOrg())
        // The version comes from the open SQLite helper, so this checks the schema actually
        // created on disk.
        assertEquals(74, appDb.openHelper.readableDatabase.version)
        val daos = listOf(
            appDb.userDao(), appDb.productDao(), appDb.terminalDao(), appDb.shiftDao(), appDb.salesDao(),
            appDb.preferenceDao(), appDb.notificationDao(), appDb.receiptDao(), appDb.posCashDropDao(),
            appDb.stockMovementDao(), appDb.syncDao(), appDb.managerPinDao(), appDb.permissionDao(),
            appDb.prizeDao(), appDb.policyDao(), appDb.roleDao(), appDb.branchDao(), appDb.mraDao(),
            appDb.campaignDao(), appDb.systemStatusDao(), appDb.itemBranchDetailsDao(), appDb.promoEntryDao(),
            appDb.systemNotificationDao(), appDb.subscritionplansDao(), appDb.systempolicyDao(),
            appDb.syncMetadataDao(), appDb.backupRecipientDao(), appDb.orgDao(), appDb.deviceIdentityDao(),
            appDb.posDao(), appDb.customerDao(), appDb.warehouseStockDao()
        )
        // The list makes 32 accessor calls. The set keeps all 32 only if no two calls return equal
        // objects.
        assertEquals(32, daos.toSet().size)
    }

    @Test
    fun unsyncedBatchIsOldestSixOfTheOrgWithTheirSales() = runBlocking {
        val receipts = db.receiptDao()
        // createdAt is 1000 - n, so a higher n means an older receipt. For example, R8 has
        // createdAt 992 and is the oldest of the eight.
        fun receipt(n: Int, org: Int = 1, synced: Int = 0) = ReceiptEntity(
            receiptNumber = "R$n", offlineRef = "OFF-$n", orgId = org, branchId = 1, userId = 1,
            terminalId = 1, localShiftId = 1, sessionId = 1, amount = "10", cashTendered = "10",
            changeDue = "0", paymentMethod = "CASH", prevHash = null, txHash = null, internalNote = null,
            terminalSig = null, confirmationToken = null, mraSig = null, createdAt = 1000L - n, isSynced = synced
        )
        // insertReceipt returns the generated row id, so ids[7] is R8's local id, which the sale
        // below links to.
        val ids = (1..8).map { receipts.insertReceipt(receipt(it)) }
        // R20 is already synced and R30 belongs to org 2, so neither may appear in org 1's
        // unsynced batch.
        receipts.insertReceipt(receipt(20, synced = 1))
        receipts.insertReceipt(receipt(30, org = 2))
        db.salesDao().insertSale(
            SaleEntity(receiptLocalId = ids[7], orgId = 1, sellerId = 1, sessionId = 1, itemId = 5, qtySold = 2.0,
                totalPrice = 10.0, originalPrice = 5.0, discountValue = 0.0, isPercentage = false,
                paymentMethod = "CASH", transactionRef = "T1", offlineRef = "OFF-8")
        )

        val batch = receipts.getUnsyncedReceiptsWithItemsBatch(1)

        // The batch holds the six oldest unsynced org-1 receipts, oldest first, so R2 and R1 are
        // left out.
        assertEquals(listOf("R8", "R7", "R6", "R5", "R4", "R3"), batch.map { it.receipt.receiptNumber })
        assertEquals(listOf(5), batch.first().sales.map { it.itemId })
        // Marking OFF-8 synced removes R8, so R7 becomes the oldest unsynced receipt.
        receipts.markAsSyncedByRef("OFF-8")
        assertEquals("R7", receipts.getUnsyncedReceiptsWithItemsBatch(1).first().receipt.receiptNumber)
    }

    @Test
    fun branchDetailsSyncUpdatesTheExistingRow() = runBlocking {
        val products = db.productDao()
        fun details(price: Double) = ItemBranchDetails(
            item_id = 7, stock_id = 70, branch_id = 3, sell_price = price, buy_price = 1.0, product_img = null,
            quantity = 4.0, tax_type = null, policy_label = null, expiry_date = null, qr_code = null
        )
        products.syncOrgItems(listOf(OrgItem(7, 1, null, item_name = "Soap", identifier_code = "S7",
            mra_product_code = null, batch_number = null)))
        // Both syncs share item 7 and branch 3 and differ only in price. The read must return the
        // second price, which shows the second sync updated the row.
        products.syncItemBranchDetails(listOf(details(2.0)))
        products.syncItemBranchDetails(listOf(details(2.5)))

        assertEquals(2.5, products.getBranchDetails(7, 3)?.sell_price)
    }

    @Test
    fun inventoryPageHoldsOnlyInStockItemsMatchingTheSearch() = runBlocking {
        val products = db.productDao()
        products.syncOrgItems(listOf(
            OrgItem(1, 1, null, item_name = "Soap", identifier_code = "S1", mra_product_code = null, batch_number = null),
            OrgItem(2, 1, null, item_name = "Sugar", identifier_code = "S2", mra_product_code = null, batch_number = null),
            OrgItem(3, 1, null, item_name = "Salt", identifier_code = "S3", mra_product_code = null, batch_number = null)
        ))
        products.syncItemBranchDetails(listOf(1 to 5.0, 2 to 0.0, 3 to 2.0).map { (id, qty) ->
            ItemBranchDetails(item_id = id, stock_id = null, branch_id = 3, sell_price = 1.0, buy_price = null,
                product_img = null, quantity = qty, tax_type = null, policy_label = null, expiry_date = null, qr_code = null)
        })

        // The Refresh load takes no key and a load size of 10, enough to hold all three items on
        // one page.
        val page = products.getBranchInventoryPaged(3, "S")
            .load(PagingSource.LoadParams.Refresh(null, 10, false)) as PagingSource.LoadResult.Page
        // "S" matches all three items, but Sugar has quantity 0 and is left out. The two remaining
        // items come back as Salt, then Soap.
        assertEquals(listOf("Salt", "Soap"), page.data.map { it.item.item_name })
        val search = products.getBranchInventoryPaged(3, "oa")
            .load(PagingSource.LoadParams.Refresh(null, 10, false)) as PagingSource.LoadResult.Page
        // "oa" matches only Soap, whose quantity is 5.0.
        assertEquals(listOf(5.0), search.data.map { it.details.quantity })
    }

    @Test
    fun organizationFeaturesUpsertTogglesTheOrgFeature() = runBlocking {
        val org = db.orgDao()
        // The feature is inserted with id 0, so its real id is read back from the feature flow
        // before it is used.
        org.insertFeature(Feature(0, "POS", "Point of sale", "SALES", 1))
        val featureId = org.getAllFeaturesFlow().first().single().featureId

        org.upsertOrganizationFeatures(listOf(OrganizationFeature(4, featureId, enabled = 1)))
        assertEquals(listOf("POS"), org.getEnabledFeaturesForOrgLive(4).first().map { it.featureKey })
        // The second upsert has the same org and feature with enabled = 0. An empty result shows
        // it replaced the enabled row.
        org.upsertOrganizationFeatures(listOf(OrganizationFeature(4, featureId, enabled = 0)))
        assertEquals(emptyList<Feature>(), org.getEnabledFeaturesForOrgLive(4).first())
    }

    @Test
    fun restoredParkedSalesReplaceTheSameParkId() = runBlocking {
        fun parked(total: Double) = ParkedSale(park_id = 11, org_id = 1, terminal_id = 2, user_id = 3,
            branch_id = 5, cart_data = "[]", total_amount = total)
        // Both parked sales share park_id 11, so the later upsert must leave a single row with
        // total 15.0.
        db.receiptDao().upsertParkedSales(listOf(parked(12.0)))
        db.receiptDao().upsertParkedSales(listOf(parked(15.0)))

        val rows = db.posDao().getParkedSalesFlow(5).first()
        assertEquals(listOf(11 to 15.0), rows.map { it.park_id to it.total_amount })
    }
}
