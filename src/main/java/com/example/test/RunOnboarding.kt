/*
 * Completes onboarding using the ids and token kept in the registration view model, the form
 * fields and the device's Android ID. On success it stores a device identity row and passes the
 * auth payload to processAuthPayload. Each outcome (missing ids, success, rejected or absent
 * response, thrown exception) builds one handler object with the loading flag and invokes it on
 * the main dispatcher. The request and database work run on the caller's dispatcher.
 */
package com.example.test

import android.content.Context
import android.provider.Settings
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun runOnboarding(
    registrationViewModel: RegistrationViewModel,
    context: Context,
    passwordState: String,
    type: String,
    orgName: String,
    city: String,
    addr: String,
    isOnboardingLoading: MutableState<Boolean>,
    db: AppDatabase,
    emailState: String,
    sessionManager: SessionManager,
    productDao: ProductDao,
    onUserChange: (User) -> Unit,
    userDao: UserDao,
    onStepChange: (Int) -> Unit
) {
    try {
        val auth = registrationViewModel.authData
        val userId = auth?.userId ?: 0
        val orgId = auth?.orgId ?: 0
        
        // A null authData makes both ids 0, so this branch returns before any request is sent.
        if (userId == 0 || orgId == 0) {
            withContext(Dispatchers.Main) {
                SessionTimeoutCoroutine(context, isOnboardingLoading)()
            }
            return
        }
        
        // A null result becomes an empty string. The same value is sent in the request and stored
        // as device_unique_id below.
        val deviceId = Settings.Secure.getString((context as ComponentActivity).contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        Log.d("ONBOARD_DEBUG", "Fetched Device ID for onboarding: $deviceId")
        
        val onboardingToken = auth?.onboardingToken ?: ""
        val response = registrationViewModel.completeOnboarding(orgId, userId, onboardingToken, passwordState, type, orgName, city, addr, deviceId)
        
        if (response != null && response.success) {
            val payload = response.authPayload
            if (payload != null) {
                Log.d("ONBOARD_DEBUG", "Onboarding success. Saving device identity...")
                // The row uses key 1. It is written before processAuthPayload runs. A missing
                // secret is stored as an empty string and a null branchId as "0".
                db.deviceIdentityDao().saveIdentity(DeviceIdentity(
                    1,
                    device_unique_id = deviceId,
                    device_secret = payload.syncSecretKey ?: "",
                    org_id = orgId.toString(),
                    branch_id = (payload.branchId ?: 0).toString()
                ))
                
                Log.d("ONBOARD_DEBUG", "Device identity saved. Processing auth payload...")
                processAuthPayload(
                    sessionManager,
                    db,
                    context,
                    productDao,
                    onUserChange,
                    userDao,
                    payload,
                    emailState,
                    passwordState
                )
            }
            // This runs on every successful response, including one whose payload is null, where
            // nothing was saved.
            withContext(Dispatchers.Main) {
                SetupCompleteCoroutine(context, registrationViewModel, onStepChange, isOnboardingLoading)()
            }
        } else {
            // Covers both a null response and success == false. The response is handed over as is
            // and may be null.
            withContext(Dispatchers.Main) {
                OnboardFailureCoroutine(response, context, isOnboardingLoading)()
            }
        }
    } catch (e: Exception) {
        // Any Exception from the steps above ends here, including failures in the identity save or
        // processAuthPayload.
        Log.e("ONBOARD_DEBUG", "Onboarding configuration failure", e)
        withContext(Dispatchers.Main) {
            CriticalFailureCoroutine(context, e, isOnboardingLoading)()
        }
    }
}
