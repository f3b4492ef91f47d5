/*
 * Checks the entered current PIN with the API for the active organization and user. A valid result
 * advances pinStep to 2 and clears any earlier error. Otherwise errorMessage gets the server
 * message or a fallback, and isLoading is cleared whatever happens.
 */
package com.example.test

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

suspend fun changePinVerify(
    apiService: PayZathuApi,
    viewModel: PosViewModel,
    currentPin: MutableState<String>,
    pinStep: MutableIntState,
    errorMessage: MutableState<String?>,
    isLoading: MutableState<Boolean>,
) {
    try {
        val res =
            apiService.verifyManagerPin(
                currentPin.value,
                viewModel.currentOrgId,
                viewModel.loggedInUserId,
            )
        val result = res.body()
        // The PIN is accepted if isValid is true or status is "success".
        if (res.isSuccessful && ((result?.isValid == true) || result?.status == "success")) {
            pinStep.intValue = 2
            errorMessage.value = null
        } else {
            errorMessage.value = result?.message ?: "Incorrect PIN. Please try again."
        }
    } catch (_: Exception) {
        errorMessage.value = "Network Error. Check internet connection."
    } finally {
        isLoading.value = false
    }
}
