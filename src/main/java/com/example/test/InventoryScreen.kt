/*
 * InventoryScreen builds a WarehouseViewModel, loads the warehouse inventory for the user, and
 * switches between a warehouse tab and a branch stock tab. Each tab collects the view model's
 * state flows, shows a stats line and a list, and records the tapped row in a selection state; the
 * matching action sheet appears while that state holds an item. The chosen action moves the item
 * into one of several nullable states, and each non-null state shows its own sheet or dialog until
 * its dismiss sets it back to null. Saves run in coroutines that call shared helpers, passing the
 * dialog's MutableState objects along.
 */
package com.example.test

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Stock & Inventory module (dashboard card "inventory"): warehouse stock and branch stock, with
 * the warehouse and branch action sheets.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InventoryScreen(currentUser: User, db: AppDatabase, onBack: () -> Unit) {
    // The context is needed for the view model factory, the toasts and the helpers the dialogs
    // call.
    val context = LocalContext.current
    // viewModel() returns the instance already stored for this owner, so the factory is used only
    // when the first instance is created; recompositions reuse it.
    val viewModel: WarehouseViewModel = viewModel(factory = WarehouseViewModelFactory(RetrofitClient.getInstance(), db, context))
    // This runs on first composition and again whenever the user id changes; a new key cancels the
    // run that is still in progress.
    LaunchedEffect(currentUser.userId) { loadWarehouseInventory(viewModel, currentUser) }

    // The warehouse tab shows first. The flag is remembered, so it resets when the screen leaves
    // composition.
    var showBranchStock by remember { mutableStateOf(false) }
    // Kept as a State object rather than unwrapped with by, because the warehouse tab and the
    // transfer dialog take the State itself; the branch tab gets .value.
    val allBranches = viewModel.allBranches.collectAsState(initial = emptyList())
    // Maps branch id to branch name. The map is empty until the flow first emits, so rows show
    // "Branch #id" until then.
    val branchMap by viewModel.allBranchNamesMapFlow.collectAsState(initial = emptyMap())

    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = onBack) { Text("Back") }
            Button(onClick = { showBranchStock = false }) { Text("Warehouse") }
            Button(onClick = { showBranchStock = true }) { Text("Branch Stock") }
        }
        if (showBranchStock) BranchStockTab(viewModel, currentUser, allBranches.value, branchMap)
        else WarehouseStockTab(viewModel, currentUser, allBranches, branchMap)
    }
}

@Composable
private fun StatsLine(stats: InventoryStats) {
    // The value is printed with two decimals in the default locale; for example, 1234.5 shows as
    // 1234.50, with the decimal sign set by the locale.
    Text("SKUs: ${stats.totalItems} • Value: ${"%.2f".format(stats.totalValue)} • Low: ${stats.lowStockCount} • Top: ${stats.topStockItem}")
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun WarehouseStockTab(
    viewModel: WarehouseViewModel,
    currentUser: User,
    allBranches: androidx.compose.runtime.State<List<BranchEntity>>,
    branchMap: Map<Int, String>
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // collectAsState() with no initial value is the StateFlow overload, so the list starts from
    // the flow's current value.
    val stock by viewModel.warehouseStockWithBalance.collectAsState()
    val stats by viewModel.inventoryStats.collectAsState()
    var filterText by remember { mutableStateOf("") }
    var showEntryForm by remember { mutableStateOf(false) }
    var showTransferForm by remember { mutableStateOf(false) }
    // These are kept as MutableState objects, not delegated with by, because they are passed to
    // SelectedItemSetter and to logStockDamage, which take the state holder itself.
    val selectedItemForAction = remember { mutableStateOf<StockWithBalance?>(null) }
    val itemToLogDamage = remember { mutableStateOf<StockWithBalance?>(null) }
    var historyItem by remember { mutableStateOf<StockWithBalance?>(null) }
    var adjustItem by remember { mutableStateOf<StockWithBalance?>(null) }
    var showArchive by remember { mutableStateOf(false) }

    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Sync calls loadWarehouseInventory straight from the click, not inside a coroutine. The
        // label shows "Syncing..." while viewModel.isSyncingByHand is true.
        Button(onClick = { loadWarehouseInventory(viewModel, currentUser) }) { Text(if (viewModel.isSyncingByHand) "Syncing..." else "Sync") }
        Button(onClick = { showEntryForm = true }) { Text("Add Stock") }
        Button(onClick = { showTransferForm = true }) { Text("Transfer") }
    }
    StatsLine(stats)
    OutlinedTextField(value = filterText, onValueChange = { filterText = it }, label = { Text("Filter stock") }, modifier = Modifier.fillMaxWidth())
    val onRowClick = SelectedItemSetter(selectedItemForAction)
    LazyColumn {
        // The filter is a case-insensitive substring match on the item name, and a null name
        // counts as "". For example, "sug" matches "Brown Sugar", and an empty filter matches
        // every row.
        items(stock.filter { (it.stock.itemName ?: "").contains(filterText, ignoreCase = true) }) { row ->
            Column(modifier = Modifier.fillMaxWidth().clickable { onRowClick(row) }.padding(vertical = 8.dp)) {
                Text(row.stock.itemName ?: "Item #${row.stock.stockId}", fontWeight = FontWeight.Bold)
                Text("Balance: ${row.remainingBalance} ${row.stock.uom} • Batch: ${row.stock.batchNumber ?: "N/A"}")
            }
            HorizontalDivider()
        }
    }

    // The sheet closes first by clearing the selection, then the action string sends the target to
    // one of four states. Any other string only closes the sheet, and ARCHIVE ignores the target.
    selectedItemForAction.value?.let { item ->
        WarehouseActionSheet(
            itemWithBalance = item,
            onDismissRequest = { selectedItemForAction.value = null },
            onActionSelected = { action, target ->
                selectedItemForAction.value = null
                when (action) {
                    "ADJUST" -> adjustItem = target
                    "DAMAGE" -> itemToLogDamage.value = target
                    "HISTORY" -> historyItem = target
                    "ARCHIVE" -> showArchive = true
                }
            }
        )
    }
    // The damage is logged on the Main dispatcher, and itemToLogDamage is handed to logStockDamage
    // along with the item.
    itemToLogDamage.value?.let { item ->
        LogDamageBottomSheet(
            itemWithBalance = item,
            onDismiss = { itemToLogDamage.value = null },
            onConfirmDamage = { qty, reason -> scope.launch(Dispatchers.Main) { logStockDamage(viewModel, currentUser, item, qty, reason, context, itemToLogDamage) } }
        )
    }
    historyItem?.let { item ->
        val movements by remember(item.stock.stockId) { viewModel.getHistoryForStockIdFlow(item.stock.stockId) }.collectAsState(initial = emptyList())
        StockHistoryBottomSheet(
            itemWithBalance = item,
            movements = movements,
            branchMap = branchMap,
            onDismiss = { historyItem = null },
            onExportCsv = { viewModel.exportBranchMovementsToCsv(it, item.stock.itemName ?: "Item") }
        )
    }
    adjustItem?.let { item ->
        StockAdjustmentDialog(
            itemWithBalance = item,
            currentUserId = currentUser.userId,
            onDismiss = { adjustItem = null },
            onSubmitAdjustment = { _, delta, _ ->
                // The delta goes to update_stock.php as adjustment_qty for this stock row.
                scope.launch {
                    val s = item.stock
                    // Every other value is copied from the current stock row, two arguments are
                    // null, and delta and cost price are passed as strings.
                    val result = viewModel.finalizeStockEdit(s.stockId, currentUser, s.siteId, s.itemName, null, null, s.uom,
                        delta.toString(), s.costPrice?.toString(), s.barcode, s.batchNumber, s.expiryDate)
                    // A successful result reloads the warehouse list. A failure shows the error
                    // message, or "Adjustment failed" when there is none.
                    if (result.isSuccess) loadWarehouseInventory(viewModel, currentUser)
                    else Toast.makeText(context, result.exceptionOrNull()?.message ?: "Adjustment failed", Toast.LENGTH_SHORT).show()
                    // adjustItem is cleared after either outcome, so the dialog closes whether or
                    // not the edit succeeded.
                    adjustItem = null
                }
            }
        )
    }
    if (showArchive) {
        // The flow is created once each time the dialog opens (remember has no key), and a null
        // orgId is queried as 0.
        val exhausted by remember { viewModel.getExhaustedStockFlow(currentUser.orgId ?: 0) }.collectAsState(initial = emptyList())
        AlertDialog(
            onDismissRequest = { showArchive = false },
            title = { Text("Exhausted Stock Archive") },
            text = { LazyColumn { items(exhausted) { Text("${it.stock.itemName ?: "Item #${it.stock.stockId}"} • Balance: ${it.remainingBalance}") } } },
            confirmButton = { TextButton(onClick = { showArchive = false }) { Text("Close") } }
        )
    }
    // Both dialogs close through their trailing lambdas, which reset the flags that show them.
    if (showEntryForm) StockEntryDialog(viewModel, currentUser) { showEntryForm = false }
    if (showTransferForm) BranchTransferDialog(viewModel, currentUser, allBranches) { showTransferForm = false }
}

/** New warehouse entry; the fields go to submitStockEntry as typed. */
@Composable
private fun StockEntryDialog(viewModel: WarehouseViewModel, currentUser: User, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // siteId starts as "Main", and category and unit start from the view model's current
    // selections. None of the three has a field in this dialog, so they are submitted unchanged.
    val siteId = remember { mutableStateOf("Main") }
    val name = remember { mutableStateOf("") }
    val code = remember { mutableStateOf("") }
    val category = remember { mutableStateOf(viewModel.selectedCategory) }
    val unit = remember { mutableStateOf(viewModel.selectedUnit) }
    val qty = remember { mutableStateOf("") }
    val buying = remember { mutableStateOf("") }
    val barcode = remember { mutableStateOf("") }
    val batch = remember { mutableStateOf("") }
    val expiry = remember { mutableStateOf("") }
    // Save is disabled after the first tap and stays disabled until isLoading is set back to
    // false; the state is handed to submitStockEntry.
    val isLoading = remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("New Stock Entry") },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                FormField("Product name", name)
                FormField("Product code", code)
                FormField("Quantity", qty)
                FormField("Buying price", buying)
                FormField("Barcode", barcode)
                FormField("Batch", batch)
                FormField("Expiry (yyyy-MM-dd)", expiry)
            }
        },
        confirmButton = {
            Button(enabled = !isLoading.value, onClick = {
                isLoading.value = true
                scope.launch {
                    // The first argument is false. Every field is passed as its MutableState, not
                    // as a string.
                    submitStockEntry(false, viewModel, null, currentUser, onDismiss, context, siteId, name, code, category, unit, qty, buying, barcode, batch, expiry, isLoading)
                }
            }) { Text("Save") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}

/** Warehouse-to-branch transfer: branch by name, item from the warehouse search. */
@Composable
private fun BranchTransferDialog(
    viewModel: WarehouseViewModel,
    currentUser: User,
    allBranches: androidx.compose.runtime.State<List<BranchEntity>>,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The branch is chosen by name. A branch with a null name stores "", which the header shows as
    // "none".
    val selectedBranch = remember { mutableStateOf("") }
    val selectedWarehouseItem = remember { mutableStateOf<WarehouseItem?>(null) }
    val transferQty = remember { mutableStateOf("") }
    val sellingPrice = remember { mutableStateOf("") }
    // The minimum alert is pre-filled from viewModel.minAlert and edited as text like the other
    // fields.
    val branchMinAlert = remember { mutableStateOf(viewModel.minAlert) }
    val isLoading = remember { mutableStateOf(false) }
    var query by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Transfer to Branch") },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                Text("Branch: ${selectedBranch.value.ifEmpty { "none" }}")
                allBranches.value.forEach { b ->
                    TextButton(onClick = { selectedBranch.value = b.branch_name ?: "" }) { Text(b.branch_name ?: "Branch #${b.branch_id}") }
                }
                OutlinedTextField(value = query, onValueChange = { query = it }, label = { Text("Search warehouse") })
                // The search runs only when the button is pressed, not on each keystroke; the
                // results are read from viewModel.warehouseSearchResults.
                Button(onClick = { viewModel.searchWarehouseStock(query, currentUser.orgId) }) { Text("Search") }
                viewModel.warehouseSearchResults.forEach { item ->
                    TextButton(onClick = { selectedWarehouseItem.value = item }) { Text("${item.name} (${item.availableQty} ${item.uom})") }
                }
                Text("Item: ${selectedWarehouseItem.value?.name ?: "none"}")
                FormField("Quantity", transferQty)
                FormField("Selling price", sellingPrice)
                FormField("Minimum alert", branchMinAlert)
            }
        },
        confirmButton = {
            Button(enabled = !isLoading.value, onClick = {
                isLoading.value = true
                scope.launch {
                    // All selections and typed values go to branchEntrySheetTransfer as state
                    // holders, together with isLoading and onDismiss.
                    branchEntrySheetTransfer(viewModel, currentUser, onDismiss, context, allBranches, selectedBranch, selectedWarehouseItem, transferQty, sellingPrice, branchMinAlert, isLoading)
                }
            }) { Text("Send") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}

@Composable
private fun FormField(label: String, state: MutableState<String>) {
    // This private FormField is visible only in this file, so it does not clash with the one of
    // the same name in the account forms. It has no password masking and no single-line setting.
    OutlinedTextField(value = state.value, onValueChange = { state.value = it }, label = { Text(label) }, modifier = Modifier.fillMaxWidth())
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun BranchStockTab(
    viewModel: WarehouseViewModel,
    currentUser: User,
    allBranches: List<BranchEntity>,
    branchMap: Map<Int, String>
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val rows by viewModel.branchStockWithBalance.collectAsState()
    val stats by viewModel.branchStats.collectAsState()
    val selectedBranchItemForAction = remember { mutableStateOf<BranchStockWithBalance?>(null) }
    val branchItemToLogDamage = remember { mutableStateOf<BranchStockWithBalance?>(null) }
    var priceItem by remember { mutableStateOf<BranchStockWithBalance?>(null) }
    var historyItem by remember { mutableStateOf<BranchStockWithBalance?>(null) }

    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The filter buttons only write viewModel.selectedBranchFilter, with null meaning All; the
        // rows themselves come from branchStockWithBalance.
        TextButton(onClick = { viewModel.selectedBranchFilter = null }) { Text("All") }
        allBranches.forEach { b ->
            TextButton(onClick = { viewModel.selectedBranchFilter = b }) { Text(b.branch_name ?: "Branch #${b.branch_id}") }
        }
    }
    // Refresh syncs whatever filter is selected at that moment, which is null when All is chosen.
    Button(onClick = { syncSelectedBranch(viewModel.selectedBranchFilter, viewModel, currentUser) }) {
        Text(if (viewModel.isFetchingBranchData) "Refreshing..." else "Refresh ${viewModel.selectedBranchFilter?.branch_name ?: ""}")
    }
    StatsLine(stats)
    val onRowClick = SelectedBranchItemSetter(selectedBranchItemForAction)
    LazyColumn {
        items(rows) { row ->
            Column(modifier = Modifier.fillMaxWidth().clickable { onRowClick(row) }.padding(vertical = 8.dp)) {
                Text(row.productName, fontWeight = FontWeight.Bold)
                // A branch missing from branchMap shows as "Branch #id", and a null selling price
                // shows as 0.0.
                Text("${branchMap[row.branchDetails.branch_id] ?: "Branch #${row.branchDetails.branch_id}"} • Qty: ${row.remainingBalance} • Price: ${row.branchDetails.sell_price ?: 0.0}")
            }
            HorizontalDivider()
        }
    }

    // Three actions are routed here; any other action string only closes the sheet.
    selectedBranchItemForAction.value?.let { item ->
        BranchActionSheet(
            itemWithBalance = item,
            allBranches = allBranches,
            onDismissRequest = { selectedBranchItemForAction.value = null },
            onActionSelected = { action, target ->
                selectedBranchItemForAction.value = null
                when (action) {
                    "EDIT_PRICE" -> priceItem = target
                    "BRANCH_DAMAGE" -> branchItemToLogDamage.value = target
                    "BRANCH_HISTORY" -> historyItem = target
                }
            }
        )
    }
    priceItem?.let { item ->
        var priceText by remember(item) { mutableStateOf(item.branchDetails.sell_price?.toString() ?: "") }
        AlertDialog(
            onDismissRequest = { priceItem = null },
            title = { Text("Selling price: ${item.productName}") },
            text = { OutlinedTextField(value = priceText, onValueChange = { priceText = it }, label = { Text("New price") }) },
            confirmButton = {
                Button(onClick = {
                    priceText.toDoubleOrNull()?.let {
                        viewModel.updateBranchSellingPrice(item.branchDetails.item_id, item.branchDetails.stock_id, item.branchDetails.branch_id, currentUser, it)
                    }
                    priceItem = null
                }) { Text("Update") }
            },
            dismissButton = { TextButton(onClick = { priceItem = null }) { Text("Cancel") } }
        )
    }
    branchItemToLogDamage.value?.let { item ->
        LogBranchDamageBottomSheet(
            itemWithBalance = item,
            branchName = branchMap[item.branchDetails.branch_id] ?: "Branch #${item.branchDetails.branch_id}",
            onDismiss = { branchItemToLogDamage.value = null },
            onConfirmDamage = { qty, reason -> scope.launch(Dispatchers.Main) { logBranchShrinkage(viewModel, currentUser, item, qty, reason, context, branchItemToLogDamage) } }
        )
    }
    historyItem?.let { item ->
        val d = item.branchDetails
        // The flow is keyed on both stock and branch. A null stock id is queried as 0, a null
        // orgId as 0, and the branch id is passed both as a string and as an Int.
        val movements by remember(d.stock_id, d.branch_id) {
            viewModel.getBranchHistoryFlow(currentUser.orgId ?: 0, d.stock_id ?: 0, d.branch_id.toString(), d.branch_id)
        }.collectAsState(initial = emptyList())
        BranchStockHistoryBottomSheet(
            targetBranchId = d.branch_id,
            itemName = item.productName,
            identifierCode = item.itemCode ?: "",
            batchNumber = item.batchNumber ?: "",
            movements = movements,
            branchMap = branchMap,
            onDismiss = { historyItem = null },
            onExportCsv = { viewModel.exportBranchMovementsToCsv(it, item.productName) }
        )
    }
}
