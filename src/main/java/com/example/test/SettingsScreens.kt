/*
 * Compose pages reached from the dashboard header, each keeping its own remembered UI state. Most
 * pages are built from PageColumn and PageField, which give a scrolling column with a Back button
 * and single-line fields bound straight to a MutableState. Network and database work is handed to
 * top-level suspend functions launched in a composition-scoped coroutine. The screen passes those
 * functions the state holders (loading flags, error text, step counters, results) that they update
 * and that the UI reads back. Settings switches between its own sub-views, and the navigation
 * sheet, subscription and notification pages report navigation, dismissal and saves through
 * callbacks.
 */
package com.example.test

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

// Pages the dashboard header opens (navigation sheet, settings, subscription, notifications, organization).

object ModuleColors {
    const val BrandCharcoal = 0xFF1B2559
}

@Composable
fun FloatingBottomNav(
    selectedDest: MonitorTabDestination,
    allowedFeatures: Set<String>,
    onSelect: (MonitorTabDestination) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(modifier = modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceAround) {
        // A destination appears when it needs no feature or its requiredFeature is in
        // allowedFeatures, in enum declaration order. Example: with allowedFeatures = {"x"},
        // entries needing "x" or nothing show and entries needing "y" are hidden. If selectedDest
        // is filtered out, no icon is highlighted.
        MonitorTabDestination.entries.filter { it.requiredFeature == null || allowedFeatures.contains(it.requiredFeature) }.forEach { dest ->
            FooterIcon(dest.icon, dest.label, dest == selectedDest) { onSelect(dest) }
        }
    }
}

@Composable
private fun PageColumn(title: String, onBack: () -> Unit, content: @Composable () -> Unit) {
    // Scrolling is applied before padding, so the padding scrolls with the content. The header row
    // and the content children share the 10.dp spacing.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack) { Text("Back") }
            Text(title, fontWeight = FontWeight.Bold)
        }
        content()
    }
}

@Composable
private fun PageField(label: String, state: MutableState<String>) {
    // Every keystroke is written straight into the caller's state, with no trimming or validation
    // here.
    OutlinedTextField(value = state.value, onValueChange = { state.value = it }, label = { Text(label) }, singleLine = true, modifier = Modifier.fillMaxWidth())
}

@Composable
fun PayZathuNavigationSheet(
    userName: String,
    posViewModel: PosViewModel,
    userId: String,
    activePath: String?,
    onLogout: () -> Unit,
    onNavigateToTarget: (String?) -> Unit
) {
    // For "whats_new" the sheet shows WhatsNewScreen instead of the menu. Its back action clears
    // the path to null, and its onNavigate jumps to "settings". Every other path, including null,
    // shows the menu.
    if (activePath == "whats_new") {
        WhatsNewScreen(viewModel = posViewModel, onBack = { onNavigateToTarget(null) }, onNavigate = { onNavigateToTarget("settings") })
        return
    }
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(userName, fontWeight = FontWeight.Bold)
        // Each label is paired with the route string passed to onNavigateToTarget. "Close" passes
        // null instead.
        listOf(
            "Settings" to "settings", "Subscription" to "subscription", "Business Verification" to "business_verification",
            "What's New" to "whats_new", "About Us" to "about_us", "Privacy Policy" to "privacy_policy"
        ).forEach { (label, target) ->
            Text(label, modifier = Modifier.fillMaxWidth().clickable { onNavigateToTarget(target) }.padding(12.dp))
        }
        Text("Log Out", color = Color(0xFFD32F2F), modifier = Modifier.fillMaxWidth().clickable { onLogout() }.padding(12.dp))
        Text("Close", modifier = Modifier.fillMaxWidth().clickable { onNavigateToTarget(null) }.padding(12.dp))
    }
}

@Composable
fun AboutUsPage(onBack: () -> Unit) {
    PageColumn("About Us", onBack) {
        Text("Point of sale, stock and staff management for your business.")
    }
}

@Composable
fun PrivacyPolicyPage(posViewModel: PosViewModel, onBack: () -> Unit) {
    // Unit as the key runs the policy sync once each time the page enters composition.
    // syncSystemPoliciesTask supplies the suspend block.
    LaunchedEffect(Unit, block = syncSystemPoliciesTask(posViewModel))
    // The list starts empty and fills as the view model's flow emits.
    val policies = posViewModel.observablePolicies.collectAsState(initial = emptyList())
    PageColumn("Privacy Policy", onBack) {
        // The spinner shows above any policies already cached while the sync flag is true.
        if (posViewModel.isPolicySyncing.value) CircularProgressIndicator()
        policies.value.forEach { policy ->
            Text(policy.title, fontWeight = FontWeight.Bold)
            Text(policy.description)
        }
    }
}

@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    onOpenAbout: () -> Unit,
    onPlaySound: (String) -> Unit,
    onOpenTabRoute: (MonitorTabDestination) -> Unit,
    viewModel: PosViewModel,
    api: PayZathuApi
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Security and Backup return to Main through their own back actions. Only Main's Back calls
    // onBack.
    val view = remember { mutableStateOf<SettingsView>(SettingsView.Main) }
    val prefs = remember { context.getSharedPreferences("payzathu_prefs", Context.MODE_PRIVATE) }
    // The switch value is read from preferences once, when the screen first composes. Afterwards
    // the state and the preference are updated together.
    val appLock = remember { mutableStateOf(prefs.getBoolean("app_lock", false)) }
    // Both the PIN and the password actions write to these holders, so one error line under the
    // Security page serves both.
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val isLoading = remember { mutableStateOf(false) }
    when (view.value) {
        SettingsView.Security -> PageColumn("Security", { view.value = SettingsView.Main }) {
            // Manager PIN: verify the current PIN (step 1), then set the new one (step 2).
            val pinStep = remember { mutableIntStateOf(1) }
            val currentPin = remember { mutableStateOf("") }
            val newPin = remember { mutableStateOf("") }
            val confirmPin = remember { mutableStateOf("") }
            val hasExistingPin = remember { mutableStateOf(true) }
            val me = viewModel.currentUser.collectAsState(initial = null)
            // Without a cached manager PIN the flow starts at the new PIN, where the server's current PIN (if any) is asked;
            // the current PIN field is always sent (empty when none is set).
            LaunchedEffect(Unit) {
                // hasExistingPin starts as true, so step 1 shows until this lookup finds no local
                // PIN and moves the flow to step 2.
                hasExistingPin.value = viewModel.pinDao.getPinByOrg(viewModel.currentOrgId) != null
                if (!hasExistingPin.value) pinStep.intValue = 2
            }
            Text("Manager PIN", fontWeight = FontWeight.Bold)
            // changePinVerify receives pinStep and currentPin so it can advance to step 2, and the
            // verified PIN stays in currentPin for the update.
            if (pinStep.intValue == 1) {
                PageField("Current PIN", currentPin)
                Button(onClick = {
                    isLoading.value = true
                    scope.launch { changePinVerify(api, viewModel, currentPin, pinStep, errorMessage, isLoading) }
                }) { Text("Verify PIN") }
            } else {
                // The extra current-PIN field appears only when no local PIN exists. After step 1,
                // the PIN already entered is reused.
                if (!hasExistingPin.value) PageField("Current PIN (if one is set)", currentPin)
                PageField("New PIN", newPin)
                PageField("Confirm PIN", confirmPin)
                // The match check is local only: two empty fields pass it.
                Button(onClick = {
                    if (newPin.value != confirmPin.value) { errorMessage.value = "PINs do not match"; return@Button }
                    isLoading.value = true
                    scope.launch {
                        // The success callback saves the new PIN locally with the user's full name
                        // and role name, or "" while the user has not loaded. The two
                        // mutableStateOf(true) arguments are fresh holders made on each click, not
                        // remembered state, so this screen never observes changes to them.
                        changePinUpdate(api, viewModel, { _, new ->
                            scope.launch { saveManagerPinLocally(viewModel, me.value?.user?.fullName ?: "", new, me.value?.roleName ?: "", context, mutableStateOf(true)) }
                        }, mutableStateOf(true), currentPin, newPin, confirmPin, errorMessage, isLoading)
                    }
                }) { Text("Save PIN") }
            }
            // Account password
            val currentPassword = remember { mutableStateOf("") }
            val newPassword = remember { mutableStateOf("") }
            Text("Password", fontWeight = FontWeight.Bold)
            PageField("Current Password", currentPassword)
            PageField("New Password", newPassword)
            Button(onClick = {
                isLoading.value = true
                scope.launch {
                    // The lambda that clears both password fields is handed to
                    // changePasswordSubmit for it to run. There is no local check on the new
                    // password.
                    changePasswordSubmit(api, viewModel.loggedInUserId, currentPassword, newPassword, context,
                        { currentPassword.value = ""; newPassword.value = "" }, errorMessage, isLoading)
                }
            }) { Text("Change Password") }
            errorMessage.value?.let { Text(it, color = Color(0xFFD32F2F)) }
        }
        // Backup replaces the whole settings page with its own header, and its Back returns to
        // Main.
        SettingsView.Backup -> BackupPage { view.value = SettingsView.Main }
        else -> PageColumn("Settings", onBack) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("App Lock", modifier = Modifier.weight(1f))
                // apply() writes the preference asynchronously. The stored value is only read
                // again when a new SettingsScreen composes.
                Switch(checked = appLock.value, onCheckedChange = {
                    appLock.value = it
                    prefs.edit().putBoolean("app_lock", it).apply()
                })
            }
            Text("Security", modifier = Modifier.fillMaxWidth().clickable { view.value = SettingsView.Security }.padding(12.dp))
            Text("Backup", modifier = Modifier.fillMaxWidth().clickable { view.value = SettingsView.Backup }.padding(12.dp))
            // What's New goes through onOpenTabRoute rather than a local sub-view.
            Text("What's New", modifier = Modifier.fillMaxWidth().clickable { onOpenTabRoute(MonitorTabDestination.WHATS_NEW) }.padding(12.dp))
            Text("About", modifier = Modifier.fillMaxWidth().clickable { onOpenAbout() }.padding(12.dp))
        }
    }
}

// Backup recipients: each slot is filled by the Google account chosen at sign-in (slot 0 is the primary).
@Composable
private fun BackupPage(onBack: () -> Unit) {
    val context = LocalContext.current
    val db = remember { AppDatabase.getDatabase(context) }
    // SalesRepository and the factory are built on every recomposition, but viewModel() uses the
    // factory only when the owner has no BackupViewModel yet.
    val backup: BackupViewModel = viewModel(factory = BackupViewModel.Factory(db, SalesRepository(db, context.applicationContext)))
    // The launcher forwards the returned intent's account task to the view model, which also
    // decides which slot the account fills.
    val signIn = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        backup.handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(result.data))
    }
    val options = remember {
        // The email scope and the drive.file scope are requested together, so one sign-in yields
        // both.
        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
            .requestScopes(Scope("https://www.googleapis.com/auth/drive.file")).build()
    }
    fun link(slot: Int) {
        // The slot must be set before launching, because the result callback only receives the
        // intent and relies on pendingSlotIndex.
        backup.pendingSlotIndex = slot
        signIn.launch(GoogleSignIn.getClient(context, options).signInIntent)
    }
    PageColumn("Backup", onBack) {
        // An empty accountEmail shows as "not linked".
        Text("Backup account: ${backup.accountEmail.ifEmpty { "not linked" }}")
        Button(onClick = { link(0) }) { Text("Link backup account") }
        backup.linkedRecipients.forEach { recipient ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("${recipient.label}: ${recipient.email}", modifier = Modifier.weight(1f))
                TextButton(onClick = { backup.removeRecipient(recipient) }) { Text("Remove") }
            }
        }
        // The new slot is the current count plus one. Example: with 2 linked recipients the
        // sign-in targets slot 3.
        Button(onClick = { link(backup.linkedRecipients.size + 1) }) { Text("Add recipient") }
    }
}

@Composable
fun SubscriptionScreen(db: AppDatabase, currentUser: User, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts as null and follows the current organization record, so the labels below show "-"
    // until it loads.
    val org = db.orgDao().getCurrentOrgFlow().collectAsState(initial = null)
    val plans = remember { mutableStateOf<List<SubscritonPlanEntity>>(emptyList()) }
    // Plans load once on entry. Later changes arrive only through the plans holder passed to
    // upgradeSubscription.
    LaunchedEffect(Unit) { plans.value = db.subscritionplansDao().getAllPlans() }
    // Keyed on the organization, so a new plan flow is built when it changes. flowOf(null) is used
    // while no organization exists.
    val orgPlan = remember(org.value) { org.value?.let { db.subscritionplansDao().getPlanByIdFlow(it.plan_id) } ?: flowOf(null) }.collectAsState(initial = null)
    // Holds Pair(org, plan) only when both are loaded, otherwise null. A new holder replaces it
    // whenever either key changes.
    val orgData = remember(org.value, orgPlan.value) { mutableStateOf(org.value?.let { o -> orgPlan.value?.let { Pair(o, it) } }) }
    // These holders act as outputs of upgradeSubscription, which receives them all.
    val transactionId = remember { mutableStateOf<String?>(null) }
    val confirmedPlanId = remember { mutableStateOf<Int?>(null) }
    val confirmedAmount = remember { mutableStateOf(0.0) }
    val responseMessage = remember { mutableStateOf("") }
    val isApiSuccess = remember { mutableStateOf(false) }
    val isUpgrading = remember { mutableStateOf(false) }
    val paymentRef = remember { mutableStateOf("") }
    PageColumn("Subscription", onBack) {
        Text("Current plan: ${orgPlan.value?.plan_name ?: "-"} (${org.value?.subscription_status ?: "-"})")
        Text("Expires: ${org.value?.subscription_expires_at ?: "-"}")
        PageField("Payment Reference", paymentRef)
        plans.value.forEach { plan ->
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(12.dp)) {
                    Text(plan.plan_name, fontWeight = FontWeight.Bold)
                    // isUpgrading is set before the launch, so buttons disable at once and
                    // repeated taps cannot start a second upgrade. The payment method is fixed to
                    // "mobile_money", and the reference is read at click time.
                    Button(enabled = !isUpgrading.value, onClick = {
                        isUpgrading.value = true
                        // upgradeSubscription shows toasts after its network call, so it runs on the main thread.
                        scope.launch(Dispatchers.Main) {
                            upgradeSubscription(currentUser, plan.plan_id, "mobile_money", paymentRef.value, scope, context, orgData,
                                transactionId, confirmedPlanId, confirmedAmount, responseMessage, plans, isApiSuccess, isUpgrading)
                        }
                    }) { Text("Upgrade to ${plan.plan_name}") }
                }
            }
        }
        // The response text is shown only when isApiSuccess is true.
        if (isApiSuccess.value) Text(responseMessage.value)
    }
}

@Composable
fun SubscriptionLockoutCard(db: AppDatabase, userContext: User, onDismiss: () -> Unit) {
    val org = db.orgDao().getCurrentOrgFlow().collectAsState(initial = null)
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(modifier = Modifier.fillMaxWidth().padding(24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Subscription Expired", fontWeight = FontWeight.Bold, color = Color(0xFFD32F2F))
            // Falls back to the user's full name and "-" until the organization record loads.
            Text("${org.value?.org_name ?: userContext.fullName}: your plan expired on ${org.value?.subscription_expires_at ?: "-"}. Renew it to open the POS.")
            // Both the button and dismissing the sheet call onDismiss, so the caller decides
            // whether the lockout reappears.
            Button(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) { Text("Close") }
        }
    }
}

@Composable
fun OrganizationSettingsScreen(organization: Organization, onBack: () -> Unit, onComplete: (String, String, String) -> Unit) {
    // Keyed on organization, so a new organization object resets all three fields and discards
    // unsaved edits.
    val name = remember(organization) { mutableStateOf(organization.org_name) }
    // A null currency or phone starts as an empty field.
    val currency = remember(organization) { mutableStateOf(organization.currency ?: "") }
    val phone = remember(organization) { mutableStateOf(organization.contact_phone ?: "") }
    PageColumn("Organization Settings", onBack) {
        PageField("Business Name", name)
        PageField("Currency", currency)
        PageField("Contact Phone", phone)
        // Values go out trimmed, in the order name, currency, phone. Empty values are allowed.
        Button(onClick = { onComplete(name.value.trim(), currency.value.trim(), phone.value.trim()) }, modifier = Modifier.fillMaxWidth()) { Text("Save Settings") }
    }
}

@Composable
fun NotificationSheet(
    orgId: Int,
    notifications: List<TransactionNotificationEntity>,
    liveTerminals: List<TerminalInfoState>,
    onDismiss: () -> Unit,
    onNotificationClick: (TransactionNotificationEntity) -> Unit,
    db: AppDatabase,
    isSyncing: Boolean,
    repository: SalesRepository,
    posViewModel: PosViewModel
) {
    val scope = rememberCoroutineScope()
    val selectedNotif = remember { mutableStateOf<TransactionNotificationEntity?>(null) }
    val noteText = remember { mutableStateOf("") }
    val showNoteDialog = remember { mutableStateOf(false) }
    // Built once with the three holders and called like a function for each tapped notification.
    val selectNotification = remember { SelectNotificationAction(selectedNotif, noteText, showNoteDialog) }
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Notifications", fontWeight = FontWeight.Bold)
            if (notifications.isEmpty()) Text("No notifications")
            notifications.forEach { note ->
                Column(modifier = Modifier.fillMaxWidth().clickable {
                    onNotificationClick(note)
                    scope.launch { markNoteAsRead(note, db, orgId) }
                    selectNotification(note)
                }.padding(8.dp)) {
                    // Unread notifications are shown in bold.
                    Text("${note.title}: ${note.message}", fontWeight = if (note.isRead) FontWeight.Normal else FontWeight.Bold)
                    note.note?.let { Text("Note: $it", color = Color.Gray) }
                }
            }
        }
    }
    // The dialog sits outside the sheet and shows whenever showNoteDialog is true.
    if (showNoteDialog.value) {
        // Save hands the holders to saveNote, which decides when the dialog closes. Cancel only
        // hides it and keeps the typed text.
        AlertDialog(
            onDismissRequest = { showNoteDialog.value = false },
            title = { Text("Internal Note") },
            text = { OutlinedTextField(value = noteText.value, onValueChange = { noteText.value = it }, label = { Text("Note") }) },
            confirmButton = { Button(onClick = { scope.launch { saveNote(db, orgId, selectedNotif, noteText, showNoteDialog) } }) { Text("Save Note") } },
            dismissButton = { TextButton(onClick = { showNoteDialog.value = false }) { Text("Cancel") } }
        )
    }
}
