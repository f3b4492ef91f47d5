/*
 * Builds the shop manager screen from Room flows of the organization, its branches, terminals and
 * staff, all keyed by the user's orgId. syncShopManagerData runs once when the organization row
 * arrives and again on each Sync tap. Tapping a terminal fills the selectedTerminalForAdmin
 * holder, which opens TerminalAdminDialog; the dialog's dismiss clears it. isSyncing, authError
 * and the dialog's sheet state are passed as MutableState holders, so the helpers launched on the
 * composition's coroutine scope can update what the screen shows.
 */
package com.example.test

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shop Manager module (dashboard card "shop_manager_page"): branches, terminals and the remote
 * terminal commands.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun ShopManagerScreen(
    currentUser: User,
    db: AppDatabase,
    posViewModel: PosViewModel,
    onModuleClick: (String) -> Unit,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // A user without an orgId falls back to 0, and every org-scoped query and the admin dialog use
    // that value.
    val orgId = currentUser.orgId ?: 0
    val prefs = remember { context.getSharedPreferences("payzathu_prefs", Context.MODE_PRIVATE) }
    val adminRepository = remember { SystemAdminRepository() }
    val currentOrg by db.orgDao().getCurrentOrgFlow().collectAsState(initial = null)
    // Keyed on orgId so each DAO flow is built once per organization; a new Flow on every
    // recomposition would make collectAsState restart collecting. The list is empty until the
    // first emission.
    val branches by remember(orgId) { db.branchDao().getBranchesByOrg(orgId) }.collectAsState(initial = emptyList())
    val terminals by remember(orgId) { db.terminalDao().getTerminalsByOrg(orgId) }.collectAsState(initial = emptyList())
    val staff by remember(orgId) { db.userDao().getAllStaff(orgId) }.collectAsState(initial = emptyList())
    val assignedBranches by posViewModel.assignedBranches.collectAsState()
    val selectedBranchId by posViewModel.selectedBranchId.collectAsState()

    // Kept as MutableState holders rather than delegated vars because the holders themselves go to
    // syncShopManagerData, which can set them.
    val isSyncing = remember { mutableStateOf(false) }
    val authError = remember { mutableStateOf("") }
    var showBranchSheet by remember { mutableStateOf(false) }
    var showNewTerminal by remember { mutableStateOf(false) }
    // Non-null while TerminalAdminDialog is shown; row taps fill it and the dialog's dismiss sets
    // it back to null.
    val selectedTerminalForAdmin = remember { mutableStateOf<TerminalInfoState?>(null) }

    // Pull branches, terminals and staff once the organization row is known.
    LaunchedEffect(currentOrg?.org_id) {
        // currentOrg is null until the org flow emits, so no sync starts before the row exists;
        // the effect restarts only when org_id changes, not when the same row emits again.
        currentOrg?.let {
            isSyncing.value = true
            syncShopManagerData(posViewModel, prefs, RetrofitClient.getInstance(), it, db, isSyncing, authError)
        }
    }

    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton(onClick = onBack) { Text("Back") }
            // Enabled only when no sync runs and currentOrg is set, which the !! below relies on;
            // isSyncing turns true before the launch, so a second tap cannot start a parallel
            // sync.
            Button(enabled = !isSyncing.value && currentOrg != null, onClick = {
                isSyncing.value = true
                scope.launch { syncShopManagerData(posViewModel, prefs, RetrofitClient.getInstance(), currentOrg!!, db, isSyncing, authError) }
            }) { Text(if (isSyncing.value) "Syncing..." else "Sync") }
            Button(onClick = { showBranchSheet = true }) { Text("Switch Branch") }
            Button(onClick = { showNewTerminal = true }) { Text("New Terminal") }
        }
        // An empty authError means nothing to report, so the text appears only after a sync stores
        // a message.
        if (authError.value.isNotEmpty()) Text(authError.value)
        Text("Branches", fontWeight = FontWeight.Bold)
        // A branch without a name shows as "Branch #id", and a null site id prints as nothing; id
        // 4 with neither gives "Branch #4 • ".
        branches.forEach { b -> Text("${b.branch_name ?: "Branch #${b.branch_id}"} • ${b.mra_site_id ?: ""}") }
        Text("Terminals", fontWeight = FontWeight.Bold)
        LazyColumn {
            // The cashier is the staff member matching current_cashier_id, or current_user_id when
            // that is null; with cashier id null, user id 7 and no user 7 in staff, the row shows
            // "-".
            items(terminals) { t ->
                val info = TerminalInfoState(
                    id = t.terminal_id,
                    name = t.terminal_name,
                    status = t.status,
                    balance = t.expected_balance,
                    cashier = staff.find { it.userId == (t.current_cashier_id ?: t.current_user_id) }?.fullName ?: "-"
                )
                // onSelect is invoked like a function on tap and is given the row's info and the
                // holder whose non-null value opens the admin dialog.
                val onSelect = SelectTerminalForAdminAction(info, selectedTerminalForAdmin)
                Column(modifier = Modifier.fillMaxWidth().clickable { onSelect() }.padding(vertical = 8.dp)) {
                    Text(t.terminal_name, fontWeight = FontWeight.Bold)
                    // The branch name is looked up by branch_id in the org's branch list and is
                    // "-" when the terminal's branch is not in it.
                    Text("${branches.find { it.branch_id == t.branch_id }?.branch_name ?: "-"} • ${t.status} • ${info.cashier}")
                }
                HorizontalDivider()
            }
        }
    }

    // The sheet lists assignedBranches from the view model, not the org's branches. It closes
    // before the switch starts, and a null activeTerminalId is passed as 0.
    if (showBranchSheet) {
        BranchSelectionSheet(
            branches = assignedBranches,
            selectedBranchId = selectedBranchId,
            onDismiss = { showBranchSheet = false },
            onBranchSelected = { branch ->
                showBranchSheet = false
                scope.launch { switchBranchToPos(posViewModel, branch, posViewModel.activeTerminalId.value ?: 0, {}, onModuleClick) }
            }
        )
    }
    if (showNewTerminal) {
        // Declared inside the if, so name and branch are dropped when the dialog closes and each
        // new dialog starts empty.
        var name by remember { mutableStateOf("") }
        var branch by remember { mutableStateOf<BranchEntity?>(null) }
        AlertDialog(
            onDismissRequest = { showNewTerminal = false },
            title = { Text("New Terminal") },
            text = {
                Column {
                    OutlinedTextField(value = name, onValueChange = { name = it }, label = { Text("Terminal name") })
                    branches.forEach { b -> TextButton(onClick = { branch = b }) { Text((if (branch == b) "✓ " else "") + (b.branch_name ?: "Branch #${b.branch_id}")) } }
                }
            },
            confirmButton = {
                Button(enabled = branch != null && name.isNotBlank(), onClick = {
                    val target = branch!!
                    showNewTerminal = false
                    scope.launch { createTerminal(db, target, name) }
                }) { Text("Create") }
            },
            dismissButton = { TextButton(onClick = { showNewTerminal = false }) { Text("Cancel") } }
        )
    }
    // Only one terminal's admin dialog exists at a time; its dismiss callback clears the holder,
    // which removes it.
    selectedTerminalForAdmin.value?.let { term ->
        TerminalAdminDialog(term, orgId, db, staff, branches, terminals, adminRepository, posViewModel) { selectedTerminalForAdmin.value = null }
    }
}

/** Rename, staff assignment, remote lock/release and force-close for one terminal. */
@Composable
private fun TerminalAdminDialog(
    term: TerminalInfoState,
    orgId: Int,
    db: AppDatabase,
    staff: List<User>,
    branches: List<BranchEntity>,
    terminals: List<TerminalEntity>,
    adminRepository: SystemAdminRepository,
    posViewModel: PosViewModel,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Null when the terminal is not in the list passed in; the Till then gets an empty branch
    // name.
    val terminal = terminals.find { it.terminal_id == term.id }
    // Rebuilt only when the terminal id changes; renameTerminal and assignStaff receive this
    // holder.
    val selectedTill = remember(term.id) {
        mutableStateOf<Till?>(Till(term.id, term.name, branches.find { it.branch_id == terminal?.branch_id }?.branch_name ?: "", term.cashier))
    }
    // Starts true; the helpers receive it, and once it becomes false the effect below closes the
    // dialog.
    val showSheet = remember { mutableStateOf(true) }
    val sheetStep = remember { mutableStateOf(1) }
    val authError = remember { mutableStateOf<String?>(null) }
    var newName by remember { mutableStateOf(term.name) }
    var password by remember { mutableStateOf("") }
    var staffId by remember { mutableStateOf<Int?>(null) }
    // Disables Lock, Release and Force Close while one of them runs; each completion callback
    // clears it and dismisses the dialog.
    var busy by remember { mutableStateOf(false) }
    // Collected on the main thread, where the sheet reads it.
    val locked by remember(term.id, orgId) { db.systemNotificationDao().hasActiveTerminalLockdownFlow(term.id, orgId) }.collectAsState(initial = null, Dispatchers.Main)

    // Keyed on showSheet, so it runs again each time the flag flips; on first composition the flag
    // is true and nothing happens.
    LaunchedEffect(showSheet.value) { if (!showSheet.value) onDismiss() }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("${term.name} • ${term.status}") },
        text = {
            Column {
                OutlinedTextField(value = newName, onValueChange = { newName = it }, label = { Text("Terminal name") })
                Button(onClick = { scope.launch { renameTerminal(context, db, newName, selectedTill, showSheet, sheetStep) } }) { Text("Rename") }
                staff.forEach { u -> TextButton(onClick = { staffId = u.userId }) { Text((if (staffId == u.userId) "✓ " else "") + u.fullName) } }
                OutlinedTextField(value = password, onValueChange = { password = it }, label = { Text("Manager password") })
                authError.value?.let { Text(it) }
                // Enabled only after a staff member is picked, which staffId!! relies on; the
                // password goes to assignStaff as typed.
                Button(enabled = staffId != null, onClick = {
                    scope.launch { assignStaff(password, context, db, staffId!!, selectedTill, authError, showSheet, sheetStep) }
                }) { Text("Assign Staff") }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // locked is null until the flow emits, so neither Lock nor Release shows at
                    // first; false offers Lock and true offers Release.
                    if (locked == false) Button(enabled = !busy, onClick = {
                        busy = true
                        scope.launch { toggleTerminalLockdown(adminRepository, orgId, term.id, true, db) { busy = false; onDismiss() } }
                    }) { Text("Lock") }
                    if (locked == true) Button(enabled = !busy, onClick = {
                        busy = true
                        scope.launch { toggleTerminalLockdown(adminRepository, orgId, term.id, false, db) { busy = false; onDismiss() } }
                    }) { Text("Release") }
                }
                // Shown whatever the lock state; it shares busy with the lock buttons, so only one
                // of these actions runs at a time from this dialog.
                Button(enabled = !busy, onClick = {
                    busy = true
                    scope.launch { forceCloseTerminalSession(adminRepository, orgId, term.id, db, posViewModel) { busy = false; onDismiss() } }
                }) { Text("Force Close Session") }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Close") } }
    )
}
