/*
 * Runs the sign-up and onboarding network calls for a registration screen. register starts a
 * coroutine in the view model's scope, sends the request, and publishes progress, a result message
 * and the parsed auth response through Compose state the UI observes. completeOnboarding is a
 * suspend function the caller awaits; it returns the response body or null and changes none of
 * that state. resetRegistrationState clears all three state fields so the screen can start over.
 */
package com.example.test

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class RegistrationViewModel(private val apiService: PayZathuApi) : ViewModel() {

    /**
     * True only while a register request is running; the finally block clears it on success,
     * failure or exception alike.
     */
    var isLoading by mutableStateOf(false)

    /**
     * Null means no outcome yet; otherwise it holds text starting with "Success:", "Error:" or
     * "Network Error:", depending on which branch ran.
     */
    var registrationResult by mutableStateOf<String?>(null)

    /**
     * Only a successful register writes this, so a later failed attempt leaves the earlier value
     * until reset.
     */
    var authData by mutableStateOf<AuthResponse?>(null)
        private set

    fun resetRegistrationState() {
        registrationResult = null
        authData = null
        isLoading = false
    }

    fun register(
        name: String,
        email: String,
        pass: String,
        phone: String,
        deviceId: String
    ) {

        viewModelScope.launch {

            isLoading = true
            // Clears the previous message before the request so the UI does not show it while
            // loading.
            registrationResult = null

            try {

                val response = apiService.registerUser(
                    RegisterRequest(
                        name,
                        email,
                        pass,
                        phone,
                        deviceId
                    )
                )

                Log.d("REGISTER_DEBUG", "HTTP Code = ${response.code()}")
                Log.d("REGISTER_DEBUG", "Response Body = ${response.body()}")

                // Both the HTTP status and the body's success flag must hold, so a 2xx reply with
                // success=false goes to the error branch.
                if (response.isSuccessful && response.body()?.success == true) {

                    authData = response.body()

                    Log.d("REGISTER_DEBUG", """
                        Registration Success:
                        success=${authData?.success}
                        message=${authData?.message}
                        userId=${authData?.userId}
                        orgId=${authData?.orgId}
                    """.trimIndent())

                    registrationResult =
                        "Success: ${authData?.message}"

                } else {

                    Log.e("REGISTER_DEBUG", "Registration FAILED")
                    Log.e("REGISTER_DEBUG", "Error Body = ${response.errorBody()?.string()}")

                    // For a non-2xx status body() is null, so only a 2xx reply with success=false
                    // can supply a server message here.
                    val errorMessage =
                        response.body()?.message ?: "Unknown error"

                    registrationResult =
                        "Error: $errorMessage"
                }

            } catch (e: Exception) {

                Log.e("REGISTER_DEBUG", "Exception = ${e.message}", e)

                // Every exception gets this same text, including failures that are not network
                // related.
                registrationResult =
                    "Network Error: Check internet connection"

            } finally {

                isLoading = false

            }
        }
    }

    suspend fun completeOnboarding(
        orgId: Int,
        userId: Int,
        onboardingToken: String,
        password: String,
        type: String,
        name: String,
        city: String,
        address: String,
        deviceUniqueId: String
    ): OnboardingResponse? {

        return try {

            val response = apiService.completeOnboarding(
                OnboardingRequest(
                    orgId,
                    userId,
                    onboardingToken,
                    password,
                    type,
                    name,
                    city,
                    address,
                    deviceUniqueId
                )
            )

            // Same two-part check as register: HTTP success and success == true in the body.
            if (response.isSuccessful && response.body()?.success == true) {

                Log.d("PayZathu_Onboard", "Server updated successfully")
                response.body()

            } else {

                Log.e("PayZathu_Onboard", "Server error: ${response.body()?.message}")
                null

            }

        } catch (e: Exception) {

            Log.e("PayZathu_Onboard", "Connection failed: ${e.message}")
            // Callers get null for both a server rejection and a connection failure and cannot
            // tell them apart.
            null

        }
    }
}
