/*
 * Renders the point-of-sale module as a back bar, a four-tab row and the selected tab, driven by
 * one PosViewModel and an AppDatabase. The top-level composable reads terminal, branch and shift
 * duration from view-model flows, turns scan events into toasts, and overlays the current receipt
 * dialog over whichever tab is shown. Tab content leaves composition on each switch, so text
 * fields and LaunchedEffect work inside a tab restart when it is reselected, while view models got
 * through viewModel() persist. Sell edits cart, discounts, promotions and payment through
 * view-model calls and shows products flattened from a paging flow; Customers downloads, searches
 * and picks a customer; History lists receipts with refund and note actions; Shift closes the
 * shift, handles cash drops and opens detail and handover-audit sheets.
 */
package com.example.test

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.AsyncPagingDataDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The POS module (dashboard route "pos"): sell (products, cart, checkout, park), customers, sales
 * history and the shift (close, handover, details, cash drops).
 */
@Composable
fun PosModuleScreen(posViewModel: PosViewModel, db: AppDatabase, onExit: () -> Unit) {
    val context = LocalContext.current
    // The selected tab is kept in plain remember, so it resets to Sell after a configuration
    // change.
    var tab by remember { mutableIntStateOf(0) }
    val terminalId by posViewModel.activeTerminalId.collectAsState()
    val branchId by posViewModel.selectedBranchId.collectAsState()
    val duration by posViewModel.shiftDurationString.collectAsState()

    // The collector runs for as long as the module is composed. Error and LowStock both show a
    // short toast of their message, and Success is listed only to cover every case.
    LaunchedEffect(Unit) {
        posViewModel.scanEvents.collect { event ->
            when (event) {
                is PosEvent.Error -> Toast.makeText(context, event.message, Toast.LENGTH_SHORT).show()
                is PosEvent.LowStock -> Toast.makeText(context, event.message, Toast.LENGTH_SHORT).show()
                PosEvent.Success -> {}
            }
        }
    }

    Column(Modifier.fillMaxSize().padding(12.dp)) {
        Row {
            TextButton(onClick = onExit) { Text("Back") }
            // When there is no active terminal, "-" is shown in its place.
            Text("Point of Sale - Terminal ${terminalId ?: "-"} / Branch $branchId $duration", Modifier.padding(12.dp))
        }
        TabRow(selectedTabIndex = tab) {
            listOf("Sell", "Customers", "History", "Shift").forEachIndexed { i, label ->
                Tab(selected = tab == i, onClick = { tab = i }) { Text(label, Modifier.padding(vertical = 14.dp), style = MaterialTheme.typography.titleSmall, softWrap = false) }
            }
        }
        when (tab) {
            // A missing terminal id reaches the Sell and Shift tabs as 0.
            0 -> SellTab(posViewModel, terminalId ?: 0)
            // Picking a customer calls this lambda, which switches back to the Sell tab so the
            // sale can continue.
            1 -> CustomersTab(posViewModel, db) { tab = 0 }
            2 -> HistoryTab(posViewModel, db)
            else -> ShiftTab(posViewModel, db, terminalId ?: 0, branchId, onExit)
        }
    }

    // The dialog needs both a current receipt and the overlay flag. Dismissing it or pressing "New
    // Sale" only clears the flag, so the receipt object stays on the view model. It is composed
    // after the Column, so it overlays every tab.
    posViewModel.currentReceipt?.takeIf { posViewModel.showReceiptOverlay }?.let { receipt ->
        AlertDialog(
            onDismissRequest = { posViewModel.showReceiptOverlay = false },
            confirmButton = { TextButton(onClick = { posViewModel.showReceiptOverlay = false }) { Text("New Sale") } },
            title = { Text("Receipt ${receipt.invoiceNo}") },
            text = {
                Column {
                    // Amounts use "%.2f" with the default locale, so the decimal separator follows
                    // the device settings; for example 12.5 prints as "12.50".
                    receipt.items.forEach { Text("${it.product.name} x${it.quantity}  ${"%.2f".format(it.totalLinePrice)}") }
                    Text("Total: ${"%.2f".format(receipt.finalTotal)}")
                    Text("Paid (${receipt.paymentMethod}): ${"%.2f".format(receipt.tenderedAmount)}")
                    Text("Change: ${"%.2f".format(receipt.changeDue)}")
                    // A receipt without a customer name is labelled WALK-IN.
                    Text("Customer: ${receipt.customerName ?: "WALK-IN"}")
                    receipt.attachedCampaignName?.let { Text("Promotion: $it") }
                    Text("Ref: ${receipt.offlineRef}")
                }
            }
        )
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun SellTab(posViewModel: PosViewModel, terminalId: Int) {
    var query by remember { mutableStateOf("") }
    var barcode by remember { mutableStateOf("") }
    var discount by remember { mutableStateOf("") }
    var parkName by remember { mutableStateOf("") }
    var showParked by remember { mutableStateOf(false) }
    var campaignName by remember { mutableStateOf("") }
    var minSpend by remember { mutableStateOf("") }
    var prize by remember { mutableStateOf("") }
    // Quick-sale shortcuts arrive already grouped; each group becomes one wrapping row with an add
    // button and an Unpin button per shortcut.
    val quickSales by posViewModel.quickSalesGroupedState.collectAsState()
    // The parked count flow has no initial value of its own, so 0 is shown until it emits.
    val parkedCount by posViewModel.parkedCount.collectAsState(initial = 0)
    val promotions by posViewModel.uiState.collectAsState()
    val products = rememberPagedProducts(posViewModel)

    Column(Modifier.verticalScroll(rememberScrollState())) {
        // Each keystroke goes to the view model's search query as well as the local field.
        OutlinedTextField(query, { query = it; posViewModel.updateSearchQuery(it) }, label = { Text("Search products") })
        Row {
            OutlinedTextField(barcode, { barcode = it }, label = { Text("Barcode") }, modifier = Modifier.weight(1f))
            // The barcode field is cleared right after the lookup is requested, whatever the
            // result.
            Button(onClick = { posViewModel.searchByBarcode(barcode); barcode = "" }) { Text("Scan") }
        }
        quickSales.forEach { (group, shortcuts) ->
            FlowRow {
                Text("$group:")
                shortcuts.forEach { s ->
                    TextButton(onClick = { posViewModel.handleAddToCart(s.product.toProductItem()) }) { Text(s.product.item.item_name ?: "") }
                    TextButton(onClick = { posViewModel.removeQuickSaleShortcut(s.quickId) }) { Text("Unpin") }
                }
            }
        }
        Row {
            // Only 1, 10 and 100 are offered; the active multiplier is shown in brackets, for
            // example "[10x]".
            listOf(1, 10, 100).forEach { m ->
                TextButton(onClick = { posViewModel.itemMultiplier = m }) { Text(if (posViewModel.itemMultiplier == m) "[${m}x]" else "${m}x") }
            }
        }
        // The products are laid out in a scrolling Column, not a lazy list, so every loaded
        // product is composed at once.
        products.forEach { p ->
            val item = p.toProductItem()
            // Tapping the row adds the product to the cart; the Quick button pins or unpins it as
            // a quick-sale shortcut.
            Row(Modifier.fillMaxWidth().clickable { posViewModel.handleAddToCart(item) }) {
                Text("${item.name}  ${"%.2f".format(item.sellPrice)}  (stock ${item.quantity})", Modifier.weight(1f).padding(8.dp))
                TextButton(onClick = { posViewModel.toggleQuickSale(item) }) { Text("Quick") }
            }
        }

        Text("Cart (${posViewModel.cartCount})", Modifier.padding(top = 8.dp))
        posViewModel.cartItems.forEach { line ->
            FlowRow {
                Text("${line.product.name} x${line.quantity} = ${"%.2f".format(line.totalLinePrice)}", Modifier.padding(8.dp))
                // Quantity changes are keyed by product id, one step at a time.
                TextButton(onClick = { posViewModel.updateQuantity(line.product.id, -1) }) { Text("-") }
                TextButton(onClick = { posViewModel.updateQuantity(line.product.id, 1) }) { Text("+") }
                // The per-line discount reads the shared "Discount %" field below; text that is
                // not a number does nothing.
                TextButton(onClick = { discount.toDoubleOrNull()?.let { posViewModel.applyDiscountToItem(line.itemId, line.stockId, it, true) } }) { Text("Disc") }
                TextButton(onClick = { posViewModel.removeItem(line.product.id) }) { Text("Remove") }
            }
        }
        Row {
            OutlinedTextField(discount, { discount = it }, label = { Text("Discount %") }, modifier = Modifier.weight(1f))
            // The same field drives the whole-cart discount, so one typed value can be used per
            // line or for all lines.
            TextButton(onClick = { discount.toDoubleOrNull()?.let { posViewModel.applyDiscountToAll(it, true) } }) { Text("Discount all") }
        }

        Text("Customer: ${posViewModel.selectedCustomerName}")
        Text("Promotion: ${posViewModel.selectedCampaignName}")
        Row {
            promotions.activeCampaigns.forEach { c ->
                TextButton(onClick = { posViewModel.attachCampaignToOrder(c.campaign.campaignId, c.campaign.name) }) { Text("Attach ${c.campaign.name}") }
            }
            // "Remove promotion" is offered only while a campaign is attached.
            if (posViewModel.selectedCampaignId != null) TextButton(onClick = { posViewModel.removeAttachedCampaign() }) { Text("Remove promotion") }
        }
        Column {
            OutlinedTextField(campaignName, { campaignName = it }, label = { Text("Campaign name") })
            OutlinedTextField(minSpend, { minSpend = it }, label = { Text("Min spend") })
            OutlinedTextField(prize, { prize = it }, label = { Text("Prize") })
            // A campaign is saved as spend type with weighted method and a single prize. Its prize
            // carries campaignId 0, a minimum spend that is not a number becomes 0.0, and the
            // fields are not cleared afterwards. The button is enabled only for a non-blank name.
            Button(onClick = {
                posViewModel.saveCampaignWithPrizes(campaignName, CampaignEntity.TYPE_SPEND, CampaignEntity.METHOD_WEIGHTED,
                    minSpend.toDoubleOrNull() ?: 0.0, listOf(PrizeEntity(campaignId = 0, prizeLabel = prize)))
            }, enabled = campaignName.isNotBlank()) { Text("Save campaign") }
        }

        Text("Total: ${"%.2f".format(posViewModel.cartTotal)}")
        Row {
            // The method is stored as one of these three literal strings; the current choice is
            // bracketed.
            listOf("CASH", "CARD", "MOBILE").forEach { method ->
                TextButton(onClick = { posViewModel.selectedPayment = method }) { Text(if (posViewModel.selectedPayment == method) "[$method]" else method) }
            }
        }
        // The tendered amount is kept as raw text on the view model and is not parsed here.
        OutlinedTextField(posViewModel.amountTendered, { posViewModel.amountTendered = it }, label = { Text("Amount tendered") })
        // Checkout is disabled on an empty cart and runs against terminal id 0 when no terminal is
        // active.
        Button(onClick = { posViewModel.processCheckout(terminalId) }, enabled = posViewModel.cartItems.isNotEmpty()) { Text("Checkout") }

        Row {
            OutlinedTextField(parkName, { parkName = it }, label = { Text("Park as (customer)") }, modifier = Modifier.weight(1f))
            // The park name is sent as typed, blank or not, and then cleared.
            Button(onClick = { posViewModel.parkCart(parkName); parkName = "" }) { Text("Park") }
        }
        Button(onClick = { showParked = true }) { Text("Parked sales ($parkedCount)") }
    }

    // The parked-sales sheet is composed outside the scrolling column; its close callback hides it
    // again.
    if (showParked) ParkedTransactionsSheet(posViewModel) { showParked = false }
}

/** Collects the paged product list of the selected branch into a plain list (the first pages). */
@Composable
private fun rememberPagedProducts(posViewModel: PosViewModel): List<FullProduct> {
    // The plain list lives in Compose state, so each new page snapshot triggers recomposition of
    // the Sell tab.
    var items by remember { mutableStateOf(emptyList<FullProduct>()) }
    // The differ is remembered for the life of the Sell tab. Its item callback treats products
    // with the same item_id as the same row and compares contents by equality; the list callback
    // is a no-op because rendering reads snapshots, not positional updates.
    val differ = remember {
        AsyncPagingDataDiffer(
            object : DiffUtil.ItemCallback<FullProduct>() {
                override fun areItemsTheSame(a: FullProduct, b: FullProduct) = a.item.item_id == b.item.item_id
                override fun areContentsTheSame(a: FullProduct, b: FullProduct) = a == b
            },
            object : ListUpdateCallback {
                override fun onInserted(position: Int, count: Int) {}
                override fun onRemoved(position: Int, count: Int) {}
                override fun onMoved(fromPosition: Int, toPosition: Int) {}
                override fun onChanged(position: Int, count: Int, payload: Any?) {}
            }
        )
    }
    // collectLatest cancels the previous submitData when a new PagingData arrives, for example
    // after the search query changes, so only the newest generation is loaded.
    LaunchedEffect(differ) { posViewModel.productsPagingState.collectLatest { differ.submitData(it) } }
    // snapshot() reads without requesting more pages, so the list holds only the pages the pager
    // has loaded on its own, and its items exclude placeholders.
    LaunchedEffect(differ) { differ.onPagesUpdatedFlow.collect { items = differ.snapshot().items } }
    return items
}

@Composable
private fun CustomersTab(posViewModel: PosViewModel, db: AppDatabase, onSelected: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val posDao = db.posDao()
    val orgId = posViewModel.currentOrgId
    // This flag is handed to initialCustomerDownload, and the "Downloading customers..." line
    // shows while it is true.
    val isInitialLoading = remember { mutableStateOf(true) }
    val searchQuery = remember { mutableStateOf("") }
    var customers by remember { mutableStateOf(emptyList<Customer>()) }
    val name = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val address = remember { mutableStateOf("") }
    val code = remember { mutableStateOf("") }
    // Selecting writes the customer id and name into the view model, which the Sell tab shows, and
    // then runs onSelected.
    val select: (Customer) -> Unit = { c ->
        posViewModel.selectedCustomerId = c.customer_id
        posViewModel.selectedCustomerName = c.name
        onSelected()
    }

    // The list stays empty until the download finishes and the local read returns; this runs again
    // each time the tab is entered.
    LaunchedEffect(Unit) {
        initialCustomerDownload(RetrofitClient.instance, orgId, posDao, isInitialLoading)
        customers = fetchLocalCustomersForTab(posDao, orgId)
    }

    Column(Modifier.verticalScroll(rememberScrollState())) {
        if (isInitialLoading.value) Text("Downloading customers...")
        Row {
            OutlinedTextField(searchQuery.value, { searchQuery.value = it }, label = { Text("Search customers") }, modifier = Modifier.weight(1f))
            Button(onClick = {
                scope.launch {
                    // A blank query reloads the full local list; otherwise the search gets the
                    // query state and a hash of its text from SecurityManager.generateHash.
                    customers = if (searchQuery.value.isBlank()) fetchLocalCustomersForTab(posDao, orgId)
                    else searchLocalCustomers(posDao, searchQuery, SecurityManager.generateHash(searchQuery.value))
                }
            }) { Text("Find") }
        }
        customers.forEach { c ->
            Row {
                Text("${c.name} (${c.customer_code})", Modifier.padding(8.dp))
                // CustomerSelectAction builds the click handler from select and this customer.
                TextButton(onClick = CustomerSelectAction(select, c)) { Text("Select") }
            }
        }
        Text("New customer", Modifier.padding(top = 8.dp))
        OutlinedTextField(name.value, { name.value = it }, label = { Text("Name") })
        OutlinedTextField(phone.value, { phone.value = it }, label = { Text("Phone") })
        OutlinedTextField(email.value, { email.value = it }, label = { Text("Email") })
        OutlinedTextField(address.value, { address.value = it }, label = { Text("Address") })
        OutlinedTextField(code.value, { code.value = it }, label = { Text("Customer code") })
        Button(onClick = {
            scope.launch(Dispatchers.IO) {
                saveCustomer(db, orgId, posViewModel.selectedBranchId.value, posDao, phone, email, context, address, code, name) { saved ->
                    // The returned row has id 0; the stored one is picked up by its code and phone hash.
                    scope.launch {
                        // A null phone hash is searched as an empty string, and if nothing matches
                        // the unsaved row is selected as is.
                        val stored = posDao.searchCustomers(saved.customer_code, saved.phone_hash ?: "").firstOrNull() ?: saved
                        select(stored)
                    }
                }
            }
        }) { Text("Save customer") }
    }
}

@Composable
private fun HistoryTab(posViewModel: PosViewModel, db: AppDatabase) {
    val context = LocalContext.current
    // The factory view model is scoped to the enclosing ViewModelStoreOwner, so receipts and the
    // search survive tab switches even though this composable does not.
    val history: HistoryViewModel = viewModel(factory = HistoryViewModel.Factory(db, context.applicationContext))
    val receipts by history.historyItems.collectAsState()
    val unsynced by posViewModel.unsyncedCount.collectAsState(initial = 0)
    val isSyncing by posViewModel.isSyncing.collectAsState()
    var query by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }

    Column {
        Row {
            Text("Unsynced sales: $unsynced", Modifier.padding(8.dp))
            // The sync button is disabled while a sync is running, and its label changes to
            // "Syncing...".
            Button(onClick = { posViewModel.triggerManualSync() }, enabled = !isSyncing) { Text(if (isSyncing) "Syncing..." else "Sync sales") }
        }
        OutlinedTextField(query, { query = it; history.onSearchQueryChanged(it) }, label = { Text("Search receipts") })
        // One note field serves every row; "Save note" writes its current text to the receipt on
        // that row.
        OutlinedTextField(note, { note = it }, label = { Text("Internal note") })
        // The list is capped at 600.dp tall because this Column does not scroll.
        LazyColumn(Modifier.heightIn(max = 600.dp)) {
            items(receipts) { r ->
                Column(Modifier.padding(vertical = 4.dp)) {
                    // Only is_refunded == 1 adds the REFUNDED label.
                    Text("${r.receiptNumber}  ${r.amount}  ${r.paymentMethod}${if (r.is_refunded == 1) "  REFUNDED" else ""}")
                    r.internalNote?.let { Text("Note: $it") }
                    Row {
                        // The refund button appears only for is_refunded == 0, so any other value
                        // shows neither the label nor the button.
                        if (r.is_refunded == 0) TextButton(onClick = { history.processRefund(r, r.paymentMethod, r.orgId) }) { Text("Refund ${r.receiptNumber}") }
                        TextButton(onClick = { history.updateReceiptInternalNote(db, r, note) }) { Text("Save note") }
                    }
                }
            }
        }
    }
}

@Composable
private fun ShiftTab(posViewModel: PosViewModel, db: AppDatabase, terminalId: Int, branchId: Int, onExit: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The initializer lambda builds the shift view model only when the store has none yet, so it
    // persists across tab switches.
    val shiftViewModel: ShiftViewModel = viewModel { ShiftViewModel(db, RetrofitClient.instance) }
    val user by posViewModel.currentUser.collectAsState(initial = null)
    val shifts by posViewModel.allShiftsHistory.collectAsState()
    val metrics by posViewModel.liveMetricsState.collectAsState()
    // The flow is remembered so recomposition does not request a new one, and it starts as an
    // empty list until the database emits.
    val pendingHandovers by remember { db.shiftDao().getPendingHandoversFlow() }.collectAsState(initial = emptyList())
    // Only handovers whose status is exactly "pending" count as awaiting audit.
    val awaitingAudit = pendingHandovers.filter { it.handover_status == "pending" }
    var report by remember { mutableStateOf<String?>(null) }
    var message by remember { mutableStateOf("") }
    var detailsToken by remember { mutableStateOf<String?>(null) }
    var handoverShift by remember { mutableStateOf<PosShiftEntity?>(null) }
    var dropAmount by remember { mutableStateOf("") }
    // Admin status is a match of the role name against these two literal names; a null user is not
    // an admin.
    val isAdmin = user?.roleName in listOf("Super Admin", "Director")

    Column(Modifier.verticalScroll(rememberScrollState())) {
        // Tapping the alert opens the first pending handover; with none pending it stays null and
        // no sheet opens.
        FloatingShiftHandoverAlert(awaitingAudit.size, isAdmin, onClick = { handoverShift = awaitingAudit.firstOrNull() })

        OutlinedTextField(shiftViewModel.amountTendered, { shiftViewModel.amountTendered = it }, label = { Text("Counted cash") })
        // The close is marked offline when no network is connected. The report text is built with
        // the user's full name, or "Cashier #" plus the shift's user id when there is none.
        Button(onClick = {
            shiftViewModel.executeShiftClose(
                terminalId, branchId, posViewModel.currentOrgId, posViewModel.loggedInUserId,
                isOffline = !NetworkUtils.isInternetAvailable(context),
                onReportReady = { shift, receipts -> report = printShiftClosingReport(context, shift, receipts, user?.user?.fullName ?: "Cashier #${shift.user_id}") },
                onSuccess = { message = "Shift closed" },
                onFailure = { message = it }
            )
        }) { Text("Close shift") }
        if (message.isNotEmpty()) Text(message)
        // Once a report exists it is shown with a Done button that leaves the module.
        report?.let {
            Text(it)
            Button(onClick = onExit) { Text("Done") }
        }

        Text("Cash drops", Modifier.padding(top = 8.dp))
        Row {
            OutlinedTextField(dropAmount, { dropAmount = it }, label = { Text("Drop amount") }, modifier = Modifier.weight(1f))
            // A drop amount that is not a number returns before anything is launched; each request
            // builds a new SystemAdminRepository.
            Button(onClick = {
                val amount = dropAmount.toDoubleOrNull() ?: return@Button
                scope.launch { submitCashDrop(amount, terminalId, SystemAdminRepository(), posViewModel.currentOrgId, posViewModel, db) }
            }) { Text("Request drop") }
        }
        // Pending drops come from the live metrics state, and each can be confirmed by its drop
        // id.
        metrics.pendingCashDrops.forEach { d ->
            Row {
                Text("${d.formattedAmount} (${d.status})", Modifier.padding(8.dp))
                TextButton(onClick = { posViewModel.processCashDropHandoverConfirm(d.dropId) }) { Text("Confirm handover") }
            }
        }

        Text("Shifts", Modifier.padding(top = 8.dp))
        shifts.forEach { s ->
            Row(Modifier.fillMaxWidth().clickable { detailsToken = s.local_shift_token }) {
                Text("${s.local_shift_token} ${s.status} handover ${s.handover_status}", Modifier.padding(8.dp))
            }
        }
    }

    // Dismissing the sheet, or the close callback inside it, clears the token and removes the
    // sheet.
    detailsToken?.let { token ->
        ModalBottomSheet(onDismissRequest = { detailsToken = null }) {
            SessionDetailsSheetContent(token, posViewModel) { detailsToken = null }
        }
    }
    // The terminal id is parsed from text, so "7" gives 7 and a non-numeric id gives 0. A missing
    // counted amount shows 0.0. Confirming submits the audit for this shift and closes the sheet.
    handoverShift?.let { shift ->
        ShiftHandoverBottomSheet(
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            terminalId = shift.terminal_id.toIntOrNull() ?: 0,
            terminalName = "Terminal ${shift.terminal_id}",
            cashierName = "Cashier #${shift.user_id}",
            expectedCash = shift.expected_cash,
            countedCash = shift.actual_closed_cash ?: 0.0,
            onDismiss = { handoverShift = null },
            onConfirmHandover = { status, flag, note ->
                posViewModel.submitShiftHandoverAuditVerification(shift, status, flag, note)
                handoverShift = null
            }
        )
    }
}
