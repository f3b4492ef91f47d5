/*
 * Reacts to a registration result string: a null result does nothing, otherwise loading stops and
 * the message prefix picks the outcome.
 */
package com.example.test

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun handleRegistrationResult(
    regResult: String?,
    activity: MainActivity,
    isLoading: androidx.compose.runtime.MutableState<Boolean>,
    authData: AuthResponse?,
    userDao: UserDao,
    fullNameState: androidx.compose.runtime.MutableState<String>,
    emailState: androidx.compose.runtime.MutableState<String>,
    passwordState: androidx.compose.runtime.MutableState<String>,
    screenPinState: androidx.compose.runtime.MutableState<String>,
    phoneState: androidx.compose.runtime.MutableState<String>,
    currentStep: androidx.compose.runtime.MutableIntState
) {
    regResult?.let {
        isLoading.value = false
        when {
            // A result starting with "Success" saves the user on the IO dispatcher within the
            // activity's lifecycle scope, which cancels the work if the activity is destroyed.
            it.startsWith("Success") -> activity.lifecycleScope.launch(Dispatchers.IO) {
                saveRegisteredUser(authData, userDao, fullNameState, emailState, passwordState, screenPinState, phoneState, activity, currentStep)
            }
            // Results starting with "Error" or "Network" are shown verbatim in a long toast; any
            // other text only clears the loading flag.
            it.startsWith("Error") || it.startsWith("Network") -> Toast.makeText(activity, it, Toast.LENGTH_LONG).show()
        }
    }
}
