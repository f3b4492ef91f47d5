/*
 * Reports a rejected onboarding request by clearing the loading flag, then showing the same
 * message in a toast and logging it as an error.
 */
package com.example.test

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState

class OnboardFailureCoroutine(
    private val onboardResponse: OnboardingResponse?,
    private val context: Context,
    private val isOnboardingLoading: MutableState<Boolean>
) {
    suspend operator fun invoke(): Int {
        isOnboardingLoading.value = false
        // Uses a fixed hint when the response or its message is null.
        val errorMsg = onboardResponse?.message
            ?: "Server rejected onboarding request. Check server logs."
        Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show()
        // Returns the byte count that Log.e reports writing.
        return Log.e("ONBOARD_DEBUG", "Onboarding failed: $errorMsg")
    }
}
