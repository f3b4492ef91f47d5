/*
 * Sends a subscription upgrade request for the organization in orgData, then writes the result
 * into the caller's Compose states and shows toasts. A successful response whose body reports
 * success fills the transaction id, plan id, amount and message states. It also resolves the plan
 * name from availablePlansState and launches a background Room update with a 30-day expiry.
 * isUpgradingState goes back to false on every exit, including the early abort when no
 * organization is present. isApiSuccessState is only ever set to true here and is never reset.
 */
package com.example.test

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun upgradeSubscription(
    currentUser: User,
    planId: Int,
    method: String,
    ref: String,
    scope: CoroutineScope,
    context: Context,
    orgData: State<Pair<Organization, SubscritonPlanEntity>?>,
    transactionIdState: MutableState<String?>,
    confirmedPlanIdState: MutableState<Int?>,
    confirmedAmountState: MutableState<Double>,
    responseMessageState: MutableState<String>,
    availablePlansState: State<List<SubscritonPlanEntity>>,
    isApiSuccessState: MutableState<Boolean>,
    isUpgradingState: MutableState<Boolean>
) {
    // If no organization is loaded, the function stops before any network call. This return sits
    // outside the try, so the finally block never runs, which is why isUpgradingState is cleared
    // here.
    val safeOrg = orgData?.value?.first ?: run {
        Log.w("UPGRADE_DEBUG", "Aborted process: orgData reference layer wrapper or first data element evaluates to null.")
        Toast.makeText(context, "Organization data missing.", Toast.LENGTH_SHORT).show()
        isUpgradingState.value = false
        return
    }

    try {
        // Request the upgrade from the backend
        val response = RetrofitClient.getInstance().upgradeSubscription(
            orgId = safeOrg.org_id,
            userId = currentUser.userId,
            planId = planId,
            paymentMethod = method,
            paymentRef = ref
        )

        // isSuccessful only checks for an HTTP 2xx status. A 2xx reply whose body is null or has
        // success false still goes to the failure toast below.
        if (response.isSuccessful) {
            val body = response.body()
            Log.d("UPGRADE_DEBUG", "API Connection successful. Raw Body: $body")

            if (body != null && body.success) {
                // 1. Save tracking identifiers and amount to local states
                transactionIdState.value = body.transactionId ?: ""
                // Unlike the neighbouring fields, the plan id gets no default, so this state can
                // become null.
                confirmedPlanIdState.value = body.planId
                confirmedAmountState.value = body.amount ?: 0.0
                responseMessageState.value = body.message ?: "Upgrade completed successfully!"

                // 2. Find the target plan in the available plans
                val targetPlanId = body.planId ?: planId
                // The server's plan id is preferred, with the requested one as fallback. For
                // example, if body.planId is null and planId is 3, the lookup searches for plan_id
                // 3.
                val matchedPlan = availablePlansState.value.find { it.plan_id == targetPlanId }

                // Fall back to "free" when no plan name is found
                val dynamicPlanName = matchedPlan?.plan_name?.lowercase()?.trim() ?: "free"

                Log.d("UPGRADE_DEBUG", "Resolved Plan Dynamically -> ID: $targetPlanId, Name String: $dynamicPlanName")

                // 3. Expiry is 30 days from now
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                // Both timestamps use device-local time in the same pattern, so the stored expiry
                // is exactly 30 calendar days after the stored invocation time.
                val updatedServerInvokedAt = sdf.format(Calendar.getInstance().time)

                val updateCal = Calendar.getInstance()
                // Adding to DAY_OF_YEAR rolls over months and years. For example, 20 December plus
                // 30 days gives 19 January of the next year.
                updateCal.add(Calendar.DAY_OF_YEAR, 30)
                val updatedSubExpiresAt = sdf.format(updateCal.time)

                // 4. Update the local Room database on the IO dispatcher
                scope.launch(Dispatchers.IO) {
                    // This coroutine is not awaited, so the toast and isApiSuccessState may update
                    // before the Room row changes. A database failure is only logged and does not
                    // undo the states already set.
                    try {
                        val localDatabase = AppDatabase.getDatabase(context)
                        val orgDao = localDatabase.orgDao()

                        orgDao.updateLocalSubscription(
                            safeOrg.org_id,
                            targetPlanId,
                            dynamicPlanName,
                            updatedSubExpiresAt,
                            updatedServerInvokedAt
                        )
                        Log.d("UPGRADE_DEBUG", "Room DB updated dynamically with subscription_plan ($dynamicPlanName) successfully!")
                    } catch (dbEx: Exception) {
                        Log.e("UPGRADE_DEBUG", "CRITICAL ERROR during Room DB Update: ${dbEx.localizedMessage}", dbEx)
                    }
                }

                // The toast shows either the server's message or the default stored a few lines
                // above.
                Toast.makeText(context, responseMessageState.value, Toast.LENGTH_SHORT).show()
                isApiSuccessState.value = true
            } else {
                // A 2xx reply with a null body also lands here and shows the default text.
                val errorMsg = body?.message ?: "Payment verification failed."
                Toast.makeText(context, "Failed: $errorMsg", Toast.LENGTH_LONG).show()
            }
        } else {
            // response.message() is the HTTP status message, not the body's message field.
            Toast.makeText(context, "Failed: ${response.message()}", Toast.LENGTH_SHORT).show()
        }
    } catch (ex: Exception) {
        Log.e("UPGRADE_DEBUG", "Network execution exception thrown: ${ex.localizedMessage}", ex)
        Toast.makeText(context, "Error: ${ex.localizedMessage}", Toast.LENGTH_SHORT).show()
    } finally {
        // Runs after success, failure and caught exceptions alike, so the upgrading flag is
        // cleared once the request finishes.
        isUpgradingState.value = false
    }
}
