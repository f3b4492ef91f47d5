/*
 * Saves a new manager PIN for the view model's current organization and logged-in user. The
 * current PIN is sent only when hasExistingPin is true. On acceptance it passes the sent and new
 * PINs to onConfirm and clears all three PIN fields. Otherwise errorMessage is set, and isLoading
 * is always cleared.
 */
package com.example.test

import androidx.compose.runtime.MutableState

suspend fun changePinUpdate(
    apiService: PayZathuApi,
    viewModel: PosViewModel,
    onConfirm: (current: String, new: String) -> Unit,
    hasExistingPin: MutableState<Boolean>,
    currentPin: MutableState<String>,
    newPin: MutableState<String>,
    confirmPin: MutableState<String>,
    errorMessage: MutableState<String?>,
    isLoading: MutableState<Boolean>,
) {
    try {
        // With no existing PIN, an empty string is sent, and it is also what onConfirm receives as
        // the current PIN.
        val verified = if (hasExistingPin.value) currentPin.value else ""
        val res =
            apiService.updateManagerPin(
                viewModel.currentOrgId,
                viewModel.loggedInUserId,
                verified,
                newPin.value,
            )
        val response = res.body()
        // Either a status of "success" or a success flag of true counts as accepted.
        if (res.isSuccessful && (response?.status == "success" || response?.success == true)) {
            onConfirm(verified, newPin.value)
            currentPin.value = ""
            newPin.value = ""
            confirmPin.value = ""
        } else {
            errorMessage.value = response?.message ?: "Update failed. Try again."
        }
    } catch (_: Exception) {
        errorMessage.value = "Network failed. Check connection."
    } finally {
        isLoading.value = false
    }
}
