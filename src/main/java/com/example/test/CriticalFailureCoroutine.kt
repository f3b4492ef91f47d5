/*
 * Reports an unrecoverable error by clearing the shared onboarding loading flag and showing a long
 * toast with the exception's message, which prints as null when absent.
 */
package com.example.test

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

class CriticalFailureCoroutine(
    private val context: Context,
    private val e: Exception,
    private val isOnboardingLoading: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        isOnboardingLoading.value = false
        Toast.makeText(context, "Critical Failure: ${e.message}", Toast.LENGTH_LONG).show()
    }
}
