/*
 * Chooses which session screen to show from an integer step: 0 is sign-in, 1 registration, 2
 * onboarding, 3 PIN setup or the dashboard, 4 restoration, and any other value renders nothing.
 * The caller owns the step and the form values and passes them in with change callbacks. This
 * composable only renders the screen for the current step and hands user actions to helpers such
 * as onSignIn and onOnboardingSubmit, passing onStepChange where a helper may move the flow on.
 * Steps 3 and 4 wait for the current user collected from posViewModel and show a spinner until it
 * is non-null.
 */
package com.example.test

import android.util.Log
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.mindrot.jbcrypt.BCrypt

/**
 * Only currentStep, the DAOs, db, sessionManager, the view models and the form callbacks are
 * required; the other parameters default to empty or null, and the null collaborators are rebuilt
 * below from db, productDao, context and RetrofitClient.instance.
 */
@Composable
fun SessionInitializer(
    currentStep: Int,
    onStepChange: (Int) -> Unit,
    userDao: UserDao,
    productDao: ProductDao,
    receiptDao: ReceiptDao,
    db: AppDatabase,
    sessionManager: SessionManager,
    registrationViewModel: RegistrationViewModel,
    onUserChange: (User?) -> Unit,
    onActiveModuleChange: (String) -> Unit,
    fullNameState: String,
    emailState: String,
    phoneState: String,
    passwordState: String,
    screenPinState: String,
    onFullNameChange: (String) -> Unit,
    onEmailChange: (String) -> Unit,
    onPhoneChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onScreenPinChange: (String) -> Unit,
    pendingCount: Int = 0,
    allNotifications: List<TransactionNotificationEntity> = emptyList(),
    isSyncing: Boolean = false,
    repository: SalesRepository? = null,
    isPosSetupVisible: Boolean = false,
    onShowPosSetup: (Boolean) -> Unit = {},
    branchesList: List<BranchEntity> = emptyList(),
    terminalsList: List<TerminalEntity> = emptyList(),
    activeBranch: BranchEntity? = null,
    onBranchClick: () -> Unit = {},
    isNetworkOffline: Boolean = false,
    onNetworkStatusChange: (Boolean) -> Unit = {},
    apiService: PayZathuApi? = null,
    lastSyncTimestamp: String? = null,
    inventoryRepository: InventoryRepository? = null,
    showNavigationMenu: Boolean = false,
    onShowNavigationMenuChange: (Boolean) -> Unit = {},
    onPlaySound: (String) -> Unit = {},
    posViewModel: PosViewModel
) {
    val context = LocalContext.current
    // The hosting context must be a ComponentActivity, or this cast throws; its lifecycleScope
    // ties the sign-in and onboarding coroutines to the activity.
    val lifecycleScope = (context as ComponentActivity).lifecycleScope
    // Keyed on currentStep, so the org id is read again from the session each time the step
    // changes, for example after sign-in saves a session; it is used only as a fallback in step 4.
    val currentOrgId = remember(currentStep) { sessionManager.getOrgId() }

    // Observe the logged-in user
    val loggedInUserWrapper by posViewModel.currentUser.collectAsState(initial = null)

    when (currentStep) {
        0 -> {
            // Remembered inside this branch, so the flag is discarded when the step leaves 0; the
            // trailing lambda passed to onSignIn lets it reset the flag.
            var isSigningIn by remember { mutableStateOf(false) }
            LoginForm(
                isLoading = isSigningIn,
                onSignIn = { email, pass ->
                    isSigningIn = true
                    onSignIn(lifecycleScope, userDao, sessionManager, context, onUserChange, onStepChange, db, productDao, email, pass, false) { isSigningIn = it }
                },
                onShowSignup = { goToStep1(onStepChange) }
            )
        }
        // The submit lambda hands the four values and the caller's change callbacks to
        // onRegisterSubmit but not onStepChange, and the loading flag comes from the view model.
        1 -> RegistrationForm(
            isLoading = registrationViewModel.isLoading,
            onSubmit = { name, email, pass, phone ->
                onRegisterSubmit(onFullNameChange, onEmailChange, onPhoneChange, onPasswordChange, context, registrationViewModel, name, email, pass, phone)
            },
            onBack = { goToStep0(onStepChange) }
        )
        2 -> {
            // Kept as a MutableState rather than a delegated var, so the state object itself can
            // be passed to onOnboardingSubmit and changed from there.
            val isOnboardingLoading = remember { mutableStateOf(false) }
            // Onboarding reuses emailState and passwordState from the caller, so they must still
            // hold the values entered at step 1.
            OnboardingScreen(
                isLoading = isOnboardingLoading.value,
                onFinished = { type, orgName, city, addr ->
                    onOnboardingSubmit(lifecycleScope, isOnboardingLoading, registrationViewModel, context, passwordState, db, emailState,
                        sessionManager, productDao, onUserChange, userDao, onStepChange, type, orgName, city, addr)
                }
            )
        }
        3 -> {
            val wrapper by posViewModel.currentUser.collectAsState(initial = null)
            wrapper?.let { details ->
                val userEntity = details.user
                // An isPinChanged of 0 forces the PIN setup screen, and any other value goes
                // straight to the dashboard.
                if (userEntity.isPinChanged == 0) {
                    PinSetupLockScreen(
                        onSavePinRemote = { confirmedPinCode ->
                            var isSuccess = false
                            try {
                                // An injected apiService takes priority; otherwise the shared
                                // RetrofitClient.instance is used.
                                val apiResponse = apiService ?: RetrofitClient.instance
                                // A user without an org id is sent with org id 0.
                                val response = apiResponse.updateTerminalPin(userEntity.userId, userEntity.orgId ?: 0, confirmedPinCode)

                                // Both an HTTP success and a body flag of true are required; a
                                // null body leaves isSuccess false.
                                if (response.isSuccessful && response.body()?.success == true) {
                                    isSuccess = true
                                }
                            } catch (e: Exception) {
                                // Any exception is logged and the lambda still returns false, so
                                // the PIN screen treats the attempt as failed.
                                Log.e("PIN_SETUP_ERR", "Failed to dispatch pin structure updates to API", e)
                            }
                            isSuccess
                        },
                        onLocalDatabaseUpdate = { verifiedCustomPin ->
                            // users.screen_pin holds a BCrypt hash, which verifyPin checks offline;
                            // the session keeps the same hash, which unlock compares
                            val pinHash = BCrypt.hashpw(verifiedCustomPin, BCrypt.gensalt())
                            userDao.completePinChange(userEntity.userId, pinHash)
                            sessionManager.saveSession(userEntity.userId, userEntity.orgId ?: 0, pinHash)
                        },
                        onSuccess = {
                            onPlaySound("done")
                        },
                        onLogout = {
                            // Local logout from the PIN setup screen
                            logoutSessionState(sessionManager, onUserChange, { onActiveModuleChange(it ?: "Dashboard") }, onStepChange)
                        }
                    )
                } else {
                    // The fallbacks below for repository, apiService and inventoryRepository are
                    // not remembered, so a null parameter yields a new instance on each
                    // recomposition. A null module route becomes "Dashboard".
                    PayZathuDashboard(
                        onLogoutClick = {
                            // Logout from the dashboard
                            logoutSessionState(sessionManager, onUserChange, { onActiveModuleChange(it ?: "Dashboard") }, onStepChange)
                        },
                        onModuleClick = { route -> selectModule({ onActiveModuleChange(it ?: "Dashboard") }, route) },
                        pendingCount = pendingCount,
                        allNotifications = allNotifications,
                        onPushClick = { onTransactionNotificationClick(it) },
                        db = db,
                        isSyncing = isSyncing,
                        repository = repository ?: SalesRepository(db, context),
                        isPosSetupVisible = isPosSetupVisible,
                        onShowPosSetup = onShowPosSetup,
                        branchesList = branchesList,
                        terminalsList = terminalsList,
                        currentUser = details.user,
                        activeBranch = activeBranch,
                        onBranchClick = onBranchClick,
                        isNetworkOffline = isNetworkOffline,
                        onNetworkStatusChange = onNetworkStatusChange,
                        apiService = apiService ?: RetrofitClient.instance,
                        lastSyncTimestamp = lastSyncTimestamp,
                        inventoryRepository = inventoryRepository ?: InventoryRepository(productDao, apiService ?: RetrofitClient.instance, context),
                        showNavigationMenu = showNavigationMenu,
                        onShowNavigationMenuChange = onShowNavigationMenuChange,
                        onPlaySound = onPlaySound,
                        posViewModel = posViewModel
                    )
                }
            } ?: Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // Shown while the current user is still loading
                CircularProgressIndicator(color = Color(0xFF013220))
            }
        }
        4 -> {
            // The user is collected separately in this branch, and the spinner stays until it
            // arrives.
            val wrapper by posViewModel.currentUser.collectAsState(initial = null)
            // wrapper is a delegated property, which Kotlin cannot smart-cast, so the else branch
            // uses !! after this null check.
            if (wrapper == null) {
                // Shown while the current user is still loading
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = Color(0xFF013220))
                }
            } else {
                // A null org id falls back to the session's org id and a null branch id to 0;
                // finishing restoration returns the flow to step 3.
                RestorationScreen(
                    currentUserId = wrapper!!.user.userId,
                    fullName = wrapper!!.user.fullName,
                    orgId = wrapper!!.user.orgId ?: currentOrgId,
                    branchId = wrapper!!.user.branchId ?: 0,
                    userDao = userDao,
                    productDao = productDao,
                    receiptDao = receiptDao,
                    onComplete = { goToStep3(onStepChange) }
                )
            }
        }
        else -> {}
    }
}
