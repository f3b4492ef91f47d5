/*
 * Hosts the app's single Compose screen tree and routes between a lockdown screen, a storage
 * permission screen, a PIN lock, the feature modules and the step-driven session flow. onCreate
 * builds the session manager, database and lock observer, keeps navigation and form values in
 * state holders it owns, and launches session restoration and system status sync. During
 * composition it picks a PosViewModel keyed by user and dashboard step and collects flows from it
 * and from the DAOs. A when block then renders the first matching screen in a fixed priority
 * order, and ToastObserver wraps the whole tree so ToastManager events appear as toasts.
 */
package com.example.test

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Wraps any content and shows each ToastManager event as a platform toast for as long as this
 * composable stays in the tree.
 */
@Composable
fun ToastObserver(content: @Composable () -> Unit) {
    val context = LocalContext.current

    // Keyed on Unit, so the collector starts once and is cancelled only when the composable leaves
    // the composition, not on recomposition.
    LaunchedEffect(Unit) {
        // collectLatest would cancel a block still running for an older event, but the block only
        // calls show() and never suspends, so in practice every event is shown.
        ToastManager.toastEvents.collectLatest { event ->
            val toastDuration = if (event.durationLong) {
                Toast.LENGTH_LONG
            } else {
                Toast.LENGTH_SHORT
            }

            Toast.makeText(
                context,
                event.message,
                toastDuration
            ).show()
        }
    }

    // The content is composed beside the collector, so the whole app UI sits inside this observer.
    content()
}

/**
 * Activity that owns all top-level UI state and hands it down to screens as values and callbacks.
 */
class MainActivity : FragmentActivity() {

    /**
     * Assigned first thing in onCreate, before any composition reads it. Touching it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var sessionManager: SessionManager
    lateinit var db: AppDatabase
    /**
     * Scoped to the activity, so the registration result outlives configuration changes.
     */
    private val registrationViewModel by viewModels<RegistrationViewModel> { RegistrationViewModelFactory() }
    private lateinit var appLockObserver: AppLockObserver

    /**
     * A Compose state, so when the permission callback flips it, the routing block recomposes and
     * the blocker screen goes away.
     */
    private val storageGranted = mutableStateOf(false)
    /**
     * Registered as a property initializer, so it exists before the activity is started, as the
     * Activity Result API requires. The callback ignores the per-permission map and re-checks
     * access itself.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { storageGranted.value = hasStoragePermission() }

    private fun hasStoragePermission() = hasStorageAccess(this)

    // PosViewModel reads the signed-in user's ids and allowed features once at construction, so each user gets
    // its own instance, and a fresh one once the dashboard opens (login, onboarding or restoration has written them by then).
    private fun posViewModelFor(user: User?, atDashboard: Boolean): PosViewModel {
        val orgId = user?.orgId ?: sessionManager.getOrgId()
        val userId = user?.userId ?: sessionManager.getUserId()
        // Branch id falls back to 0 when no user is loaded. Example: orgId 5, userId 12 on the
        // dashboard gives the key "pos_5_12_true", and the same user before the dashboard gets
        // "pos_5_12_false", a separate instance.
        return ViewModelProvider(this, PosViewModel.Factory(db, this, orgId, user?.branchId ?: 0, userId))["pos_${orgId}_${userId}_$atDashboard", PosViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sessionManager = SessionManager(this)
        db = AppDatabase.getDatabase(this)
        val userDao = db.userDao()
        val productDao = db.productDao()
        val receiptDao = db.receiptDao()
        // The lock observer gets an empty callback. Lock status is read from its isLocked flow
        // during composition instead.
        appLockObserver = AppLockObserver(this) { }
        lifecycle.addObserver(appLockObserver)
        // Checked again here as well as in the permission callback, so a grant made in system
        // settings while the activity was gone is picked up.
        storageGranted.value = hasStoragePermission()

        // Step 3 is the dashboard (see atDashboard below), so a saved login skips straight to it,
        // and everyone else starts at step 0.
        val currentStep = mutableIntStateOf(if (sessionManager.isLoggedIn()) 3 else 0)
        val activeModule = mutableStateOf("Dashboard")
        val globalUser = mutableStateOf<User?>(null)
        val fullNameState = mutableStateOf("")
        val emailState = mutableStateOf("")
        val phoneState = mutableStateOf("")
        val passwordState = mutableStateOf("")
        val screenPinState = mutableStateOf("")
        val isLoading = mutableStateOf(false)
        val activeSystemLockEntity = mutableStateOf<SystemNotificationEntity?>(null)
        val showNavigationMenu = mutableStateOf(false)
        val isPosSetupVisible = mutableStateOf(false)
        val isNetworkOffline = mutableStateOf(false)

        // Both coroutines run in lifecycleScope and are cancelled when the activity is destroyed.
        // globalUser stays null until restoration fills it.
        lifecycleScope.launch { restoreSessionUser(sessionManager, userDao, globalUser) }
        lifecycleScope.launch { syncLatestSystemStatus(SystemStatusSyncEngine(db, RetrofitClient.getInstance())) }

        setContent {
            val user = globalUser.value
            val atDashboard = currentStep.intValue == 3
            // A new view model is looked up only when the user id, org id or dashboard flag
            // changes. Other recompositions reuse the same one.
            val posViewModel = remember(user?.userId, user?.orgId, atDashboard) { posViewModelFor(user, atDashboard) }
            val loggedInUserWrapper = posViewModel.currentUser.collectAsState(initial = null)
            val isDeviceLocked = appLockObserver.isLocked.collectAsState()
            val isSessionLocked = sessionManager.isLockedFlow.collectAsState()
            // The lock screen needs a loaded user, so a locked device with no restored user falls
            // through to the session flow.
            val shouldShowLockScreen = user != null && (isDeviceLocked.value || isSessionLocked.value)
            // remember without keys keeps one unsynced-count flow for the life of this composition
            // instead of building a new query on each recomposition.
            val pendingCount = remember { receiptDao.getUnsyncedCount() }.collectAsState(initial = 0)
            val branchesList = posViewModel.assignedBranches.collectAsState()
            // With no user, the org id 0 is used, so the terminal and notification lists load for
            // org 0 until a user arrives.
            val terminalsList = remember(user?.orgId) { db.terminalDao().getTerminalsByOrg(user?.orgId ?: 0) }.collectAsState(initial = emptyList())
            val isSyncing = posViewModel.isSyncing.collectAsState()
            val allNotifications = remember(user?.orgId) { db.notificationDao().getAllNotificationsLive(user?.orgId ?: 0) }.collectAsState(initial = emptyList())

            // Keyed on the result object itself, so the handler restarts only if that property
            // returns a different reference.
            LaunchedEffect(registrationViewModel.registrationResult) {
                handleRegistrationResult(registrationViewModel.registrationResult, this@MainActivity, isLoading, registrationViewModel.authData,
                    userDao, fullNameState, emailState, passwordState, screenPinState, phoneState, currentStep)
            }
            // Each change of step or module cancels the running sync coroutine and starts a fresh
            // one.
            LaunchedEffect(currentStep.intValue, activeModule.value) {
                startInventorySync(currentStep, activeModule, globalUser, productDao, this@MainActivity, sessionManager)
            }
            val lockdownReason = posViewModel.lockdownReason.collectAsState()
            // Re-runs when the step, the user or the view model's lockdown reason changes, but it
            // reads org and user ids from the session manager, not from the user object.
            LaunchedEffect(currentStep.intValue, user, lockdownReason.value) {
                checkLockdown(db, sessionManager.getOrgId(), sessionManager.getUserId(), activeSystemLockEntity)
            }
            // Runs on every recomposition of this block, not only when lock values change.
            logLockState(shouldShowLockScreen, isDeviceLocked, isSessionLocked)

            // Enabled only away from the dashboard. On the dashboard the system back action
            // applies.
            BackHandler(activeModule.value != "Dashboard") { activeModule.value = "Dashboard" }
            ToastObserver {
                // pointerInput keyed on Unit installs the activity watcher once for touches
                // anywhere in the app.
                Box(modifier = Modifier.fillMaxSize().pointerInput(Unit) { activityWatchHandler(sessionManager) }) {
                    val lockCommand = activeSystemLockEntity.value
                    // Priority matters: a pending lock command hides everything, then missing
                    // storage access, then the PIN lock, and only then the module or session
                    // screens.
                    when {
                        lockCommand != null -> SystemLockdownScreen(lockCommand)
                        // The dialog result goes to permissionLauncher's callback, which
                        // recomputes storageGranted.
                        !storageGranted.value -> PermissionBlockerScreen(onGrantClicked = {
                            permissionLauncher.launch(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE))
                        })
                        // Logout clears the user and menu, resets the module to Dashboard when
                        // given null, and sets the step it is handed.
                        shouldShowLockScreen -> PinLockScreen(
                            onUnlock = { verifyPin(it, sessionManager, this@MainActivity, loggedInUserWrapper, userDao) },
                            onSuccess = { appLockObserver.markAsUnlocked() },
                            onLogout = { logoutSessionState(sessionManager, { globalUser.value = it; showNavigationMenu.value = false }, { activeModule.value = it ?: "Dashboard" }, { currentStep.intValue = it }) }
                        )
                        else -> when (activeModule.value) {
                            "spin_win" -> PayZathuLuckyPickerScreen(viewModel = posViewModel)
                            "pos" -> PosModuleScreen(posViewModel = posViewModel, db = db, onExit = { activeModule.value = "Dashboard" })
                            "monitor" -> MonitoringScreen(posViewModel = posViewModel, onExit = { activeModule.value = "Dashboard" })
                            "sessions" -> MonitoringScreen(posViewModel = posViewModel, onExit = { activeModule.value = "Dashboard" }, startTab = 2)
                            "manage_staff", "staff" -> StaffScreen(posViewModel = posViewModel, onExit = { activeModule.value = "Dashboard" })
                            "inventory" -> user?.let { InventoryScreen(currentUser = it, db = db, onBack = { activeModule.value = "Dashboard" }) }
                            "shop_manager_page" -> user?.let {
                                // Shop manager can switch to any module key. A key with no branch
                                // here falls to SessionInitializer. For this and the inventory
                                // module, nothing is drawn while the user is null.
                                ShopManagerScreen(currentUser = it, db = db, posViewModel = posViewModel, onModuleClick = { m -> activeModule.value = m }, onBack = { activeModule.value = "Dashboard" })
                            }
                            else -> SessionInitializer(
                                currentStep = currentStep.intValue,
                                onStepChange = { currentStep.intValue = it },
                                userDao = userDao,
                                productDao = productDao,
                                receiptDao = receiptDao,
                                db = db,
                                sessionManager = sessionManager,
                                registrationViewModel = registrationViewModel,
                                onUserChange = { globalUser.value = it; showNavigationMenu.value = false },
                                onActiveModuleChange = { activeModule.value = it },
                                fullNameState = fullNameState.value,
                                emailState = emailState.value,
                                phoneState = phoneState.value,
                                passwordState = passwordState.value,
                                screenPinState = screenPinState.value,
                                onFullNameChange = { fullNameState.value = it },
                                onEmailChange = { emailState.value = it },
                                onPhoneChange = { phoneState.value = it },
                                onPasswordChange = { passwordState.value = it },
                                onScreenPinChange = { screenPinState.value = it },
                                pendingCount = pendingCount.value,
                                allNotifications = allNotifications.value,
                                isSyncing = isSyncing.value,
                                isPosSetupVisible = isPosSetupVisible.value,
                                onShowPosSetup = { isPosSetupVisible.value = it },
                                branchesList = branchesList.value,
                                terminalsList = terminalsList.value,
                                isNetworkOffline = isNetworkOffline.value,
                                onNetworkStatusChange = { isNetworkOffline.value = it },
                                showNavigationMenu = showNavigationMenu.value,
                                onShowNavigationMenuChange = { showNavigationMenu.value = it },
                                onPlaySound = { playAudio(this@MainActivity, it) },
                                posViewModel = posViewModel
                            )
                        }
                    }
                }
            }
        }
    }
}

// Blocks the whole app while a LOCKDOWN_DEVICE command is pending for the terminal this device runs.
// Storage for backups needs the permission only before Android 10; from then on the app is never granted it and needs none.
internal fun hasStorageAccess(context: Context) =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
        context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

/**
 * Full-screen notice shown while a lock command is active, with the reason read from the command's
 * JSON payload.
 */
@Composable
fun SystemLockdownScreen(command: SystemNotificationEntity) {
    // A null payload parses as "{}" and shows the default text. A payload that is not valid JSON
    // throws, and the reason line is then blank.
    val reason = try { org.json.JSONObject(command.payload ?: "{}").optString("reason", "Administrative Intervention Lock") } catch (_: Exception) { "" }
    Column(
        modifier = Modifier.fillMaxSize().background(Color(0xFF013220)).padding(24.dp),
        verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Device Locked", color = Color.White, fontWeight = FontWeight.Bold)
        Text(reason, color = Color.White)
    }
}
