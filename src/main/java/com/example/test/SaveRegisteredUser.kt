/*
 * Persists a newly registered user locally, combining the server-issued IDs and sync key with the
 * form fields, then reports the outcome on the main thread.
 */
package com.example.test

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun saveRegisteredUser(
    authData: AuthResponse?,
    userDao: UserDao,
    fullNameState: androidx.compose.runtime.MutableState<String>,
    emailState: androidx.compose.runtime.MutableState<String>,
    passwordState: androidx.compose.runtime.MutableState<String>,
    screenPinState: androidx.compose.runtime.MutableState<String>,
    phoneState: androidx.compose.runtime.MutableState<String>,
    activity: MainActivity,
    currentStep: androidx.compose.runtime.MutableIntState
) {
    try {
        // With no auth data, userId and orgId become 0 and syncSecretKey is null; only the
        // password passes through hashing before storage.
        val newUser = User(
            userId = authData?.userId ?: 0,
            orgId = authData?.orgId ?: 0,
            fullName = fullNameState.value,
            email = emailState.value,
            password = SecurityUtils.hashPassword(passwordState.value),
            screen_pin = screenPinState.value,
            phone = phoneState.value,
            syncSecretKey = authData?.syncSecretKey
        )
        userDao.insertUser(newUser)
        // Toasts and Compose state writes go back to the main dispatcher; on success the flow
        // moves on to step 2.
        withContext(Dispatchers.Main) { showVerifiedToast(activity, currentStep) }
    } catch (e: Exception) {
        // Any exception from building or inserting the user is reported by toast and leaves
        // currentStep unchanged.
        withContext(Dispatchers.Main) { showSaveError(activity, e) }
    }
}
