/*
 * Finishes setup in order: clears the loading flag, shows a short toast, resets the registration
 * view model's state, then hands step 3 to the caller's step-change callback.
 */
package com.example.test

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

class SetupCompleteCoroutine(
    private val context: Context,
    private val registrationViewModel: RegistrationViewModel,
    private val onStepChange: (Int) -> Unit,
    private val isOnboardingLoading: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        isOnboardingLoading.value = false
        Toast.makeText(context, "Setup Complete!", Toast.LENGTH_SHORT).show()
        registrationViewModel.resetRegistrationState()
        onStepChange(3)
    }
}
