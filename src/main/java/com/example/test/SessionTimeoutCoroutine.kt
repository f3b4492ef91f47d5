/*
 * Reports an expired registration session by clearing the shared onboarding loading flag and
 * showing a fixed long toast.
 */
package com.example.test

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

class SessionTimeoutCoroutine(
    private val context: Context,
    private val isOnboardingLoading: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        isOnboardingLoading.value = false
        Toast.makeText(context, "Registration session timed out", Toast.LENGTH_LONG).show()
    }
}
