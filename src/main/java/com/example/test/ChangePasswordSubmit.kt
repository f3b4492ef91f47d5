/*
 * Submits a password change for one user and reports the result through the passed Compose state
 * holders. On success it switches to the main thread for the toast-and-dismiss effect. A failure
 * or an exception sets errorMessage, and isLoading is reset in every outcome.
 */
package com.example.test

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun changePasswordSubmit(
    apiService: PayZathuApi,
    userId: Int,
    currentPassword: MutableState<String>,
    newPassword: MutableState<String>,
    context: Context,
    onDismiss: () -> Unit,
    errorMessage: MutableState<String?>,
    isLoading: MutableState<Boolean>,
) {
    try {
        val res =
            apiService.updateUserPassword(
                userId,
                currentPassword.value,
                newPassword.value,
            )
        // An HTTP success alone is not enough; the body's status must also equal "success".
        if (res.isSuccessful && res.body()?.status == "success") {
            withContext(Dispatchers.Main) { changePasswordSuccessEffect(context, onDismiss) }
        } else {
            errorMessage.value = res.body()?.message ?: "Failed to update password."
        }
    } catch (_: Exception) {
        errorMessage.value = "Network error. Check connection."
    } finally {
        isLoading.value = false
    }
}
