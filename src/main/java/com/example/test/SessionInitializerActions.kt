/*
 * Turns screen events into state callbacks and background work. Sign-in and onboarding launch on
 * the lifecycle scope with Dispatchers.IO and pass every dependency and callback on to runLogin or
 * runOnboarding. Step, module and sound handlers just forward a fixed or given value to the
 * callback they receive. Logout ends the session, then clears the user and module and returns to
 * step 0.
 */
package com.example.test

import android.content.Context
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Click, submit and logout handlers used by the SessionInitializer screen.
fun onSignIn(
    lifecycleScope: LifecycleCoroutineScope,
    userDao: UserDao,
    sessionManager: SessionManager,
    context: Context,
    onUserChange: (User?) -> Unit,
    onStepChange: (Int) -> Unit,
    db: AppDatabase,
    productDao: ProductDao,
    email: String,
    pass: String,
    deltaNavigating: Boolean,
    onResult: (Boolean) -> Unit
) {
    // Dispatchers.IO keeps runLogin off the main thread, and because the job belongs to the
    // lifecycle scope it is cancelled when that lifecycle is destroyed.
    lifecycleScope.launch(Dispatchers.IO) {
        runLogin(
            email, pass, onResult, userDao, sessionManager, context, onUserChange, onStepChange, db, productDao
        )
    }
}

fun goToStep1(onStepChange: (Int) -> Unit) {
    onStepChange(1)
}

fun onRegisterSubmit(
    onFullNameChange: (String) -> Unit,
    onEmailChange: (String) -> Unit,
    onPhoneChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    context: Context,
    registrationViewModel: RegistrationViewModel,
    name: String,
    email: String,
    pass: String,
    phone: String
) {
    // The submitted values are written back through the caller's callbacks before registering, so
    // the caller's state holds what was sent.
    onFullNameChange(name)
    onEmailChange(email)
    onPhoneChange(phone)
    onPasswordChange(pass)

    // The cast needs context to be a ComponentActivity, otherwise it throws ClassCastException. If
    // ANDROID_ID comes back null, the !! below throws NullPointerException before register runs.
    val deviceId =
        Settings.Secure.getString((context as ComponentActivity).contentResolver, Settings.Secure.ANDROID_ID)
    registrationViewModel.register(
        name,
        email,
        pass,
        phone,
        deviceId!!
    )
}

fun goToStep0(onStepChange: (Int) -> Unit) {
    onStepChange(0)
}

fun onOnboardingSubmit(
    lifecycleScope: LifecycleCoroutineScope,
    isOnboardingLoading: MutableState<Boolean>,
    registrationViewModel: RegistrationViewModel,
    context: Context,
    passwordState: String,
    db: AppDatabase,
    emailState: String,
    sessionManager: SessionManager,
    productDao: ProductDao,
    onUserChange: (User?) -> Unit,
    userDao: UserDao,
    onStepChange: (Int) -> Unit,
    type: String,
    orgName: String,
    city: String,
    addr: String
) {
    // The flag is set on the calling thread before the launch, so loading shows at once. Only
    // runOnboarding, which gets the same MutableState, can clear it.
    isOnboardingLoading.value = true

    lifecycleScope.launch(Dispatchers.IO) {
        runOnboarding(
            registrationViewModel = registrationViewModel,
            context = context,
            passwordState = passwordState,
            type = type,
            orgName = orgName,
            city = city,
            addr = addr,
            isOnboardingLoading = isOnboardingLoading,
            db = db,
            emailState = emailState,
            sessionManager = sessionManager,
            productDao = productDao,
            onUserChange = onUserChange,
            userDao = userDao,
            onStepChange = onStepChange
        )
    }
}

fun playPopSound(onPlaySound: (String) -> Unit) {
    onPlaySound("pop")
}

fun logoutSessionState(
    sessionManager: SessionManager,
    onUserChange: (User?) -> Unit,
    onActiveModuleChange: (String?) -> Unit,
    onStepChange: (Int) -> Unit
) {
    // User, module and step are reset only through callbacks, so the caller owns that state.
    sessionManager.logout()
    onUserChange(null)
    onActiveModuleChange(null)
    onStepChange(0)
}

fun selectModule(onActiveModuleChange: (String?) -> Unit, it: String) {
    onActiveModuleChange(it)
}

// Taps on transaction notifications are ignored.
fun onTransactionNotificationClick(it: TransactionNotificationEntity) {
}

fun goToStep3(onStepChange: (Int) -> Unit) {
    onStepChange(3)
}
