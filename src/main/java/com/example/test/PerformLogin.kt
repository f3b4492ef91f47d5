/*
 * Signs a user in, preferring a cached local account when its password matches and the session
 * manager allows offline login, and otherwise calling the remote login endpoint with email,
 * password and device ID. A successful reply with a payload goes to processAuthPayload, the
 * session is marked online-authenticated and the flow moves to step 4, while a cache hit moves to
 * step 3. Any exception in the local check or the network call lands in the catch block, which
 * retries the local account as an offline fallback. UI callbacks and toasts run on the main
 * dispatcher, and the finally block calls onResult(false) on every exit path.
 */
package com.example.test

import android.content.Context
import android.provider.Settings
import android.util.Log
import android.widget.Toast

import androidx.activity.ComponentActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Login flow: checks the local cache, calls the server, handles the reply, and falls
// back to the offline cache on failure.
suspend fun performLogin(
    userDao: UserDao,
    sessionManager: SessionManager,
    context: Context,
    onUserChange: (User?) -> Unit,
    onStepChange: (Int) -> Unit,
    db: AppDatabase,
    productDao: ProductDao,
    email: String,
    pass: String,
    onResult: (Boolean) -> Unit
) {
    // This tag is used only by the exception logs in the catch block; the other logs use their own
    // tags.
    val syncTag = "PayZathu_Sync"

    try {

        try {

            val localUser = userDao.getUserByEmail(email)

            // All three conditions must hold: a cached row exists, the password checks against its
            // stored value, and offline login is still allowed. If offline login has lapsed, a
            // correct password still goes to the server.
            if(localUser != null && SecurityUtils.checkPassword(pass, localUser.password) && sessionManager.canLoginOffline()){
                // A null org id is stored as 0 and a missing screen PIN as an empty string.
                sessionManager.saveSession(
                    localUser.userId,
                    localUser.orgId ?: 0,
                    localUser.screen_pin ?: ""
                )
                sessionManager.updateActivity()
                // The callbacks change UI state, so they are switched onto the main dispatcher.
                withContext(Dispatchers.Main) {
                    onUserChange(localUser)
                    onStepChange(3)
                }
                // Returning here still runs the finally block, so onResult(false) is called on the
                // offline path too.
                return
            }

            // 2. EXECUTE REMOTE NETWORK CALL
            val androidId = Settings.Secure.getString((context as ComponentActivity).contentResolver, Settings.Secure.ANDROID_ID)

            Log.d("PayZathu_Login", "🚀 Initiating remote login call for email: $email, Device ID: $androidId")

            // The ANDROID_ID read needs context to be a ComponentActivity, and !! needs a non-null
            // ID; a failed cast, a null ID or a network failure all throw into the catch block and
            // take the offline route.
            val response = RetrofitClient.getInstance().loginUser(email, pass, androidId!!)

            Log.d("PayZathu_Login", "📡 Network Response Received. Code: ${response.code()}, isSuccessful: ${response.isSuccessful}")

            if (response.isSuccessful) {

                val body = response.body()

                Log.d("PayZathu_Login", "📦 Response Body: $body")

                // success must be exactly true; a null body or a false flag goes to the refusal
                // branch and toasts the backend message.
                if (body?.success == true) {

                    val data = body.authPayload

                    Log.d("PayZathu_Login", "🔑 success == true. authPayload is null? ${data == null}")

                    if (data != null) {

                        Log.d("PayZathu_Login", "✅ Payload found for user ID: ${data.userId}. Processing auth payload data structure...")

                        // Saving the account and session is left to processAuthPayload. Only if it
                        // returns without throwing is the session marked online-authenticated, so
                        // an exception there skips step 4 and triggers the offline fallback.
                        processAuthPayload(
                            sessionManager,
                            db,
                            context,
                            productDao,
                            onUserChange,
                            userDao,
                            data,
                            email,
                            pass
                        )
                        sessionManager.markOnlineAuthentication()
                        withContext(Dispatchers.Main) {
                            Log.d("PayZathu_Login", "🔄 Routing UI to Step 4 (Data Restoration Screen)")
                            onStepChange(4) // Transferring to Data Sync Progress Screen
                        }

                    } else {

                        // Handle success with missing data (Optional specific check)
                        Log.w("PayZathu_Login", "⚠️ Mismatch: success is true but authPayload object block is completely NULL")

                        // A success reply without a payload only shows a toast; the step is not
                        // changed.
                        withContext(Dispatchers.Main) {
                            Toast.makeText(context, "Malformed authentication data returned", Toast.LENGTH_LONG).show()
                        }
                    }
                } else {

                    // With a null body this falls back to a fixed message.
                    val msg = body?.message ?: "No error message provided by backend"

                    Log.w("PayZathu_Login", "❌ Server refused authorization. Message from backend: '$msg'")

                    withContext(Dispatchers.Main) {
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
                    }
                }
            } else {

                // The raw error body is read once for logging; the toast shows only the status
                // code.
                val rawError = response.errorBody()?.string()

                Log.e("PayZathu_Login", "❌ Server HTTP Error: ${response.code()}. Raw error payload channel contents: $rawError")

                withContext(Dispatchers.Main) {
                    // For example, an HTTP 401 reply shows "Invalid login credentials (Server
                    // Error 401)".
                    Toast.makeText(context, "Invalid login credentials (Server Error ${response.code()})", Toast.LENGTH_LONG).show()
                }
            }

        } catch (e: Exception) {

            // Every Exception from the block above arrives here, from DAO errors to the cast, the
            // null device ID and network I/O.
            Log.e(syncTag, "💥 LOGIN FAILURE TYPE = ${e::class.java.simpleName}", e)

            Log.e(syncTag, "💥 MESSAGE = ${e.message}")

            withContext(Dispatchers.Main) {

                Toast.makeText(
                    context,
                    "Connection Error: ${e.message}",
                    Toast.LENGTH_LONG
                ).show()

            }

            // The cached account is read again because the failure may have happened before or
            // after the first lookup.
            val localUser = userDao.getUserByEmail(email)

            // The password must match before expiry is checked, so an expired account with a
            // correct password gets a specific "expired" toast instead of the "no local profile"
            // one.
            if (localUser != null && SecurityUtils.checkPassword(pass, localUser.password)) {

                if (!sessionManager.canLoginOffline()) {
                    Log.w("OFFLINE_AUTH", "Offline login expired")
                    withContext(Dispatchers.Main) {
                        Toast.makeText(
                            context,
                            "Offline access expired. Please reconnect to internet.",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    // Offline access has lapsed, so no session is saved and the step stays
                    // unchanged.
                    return
                } else {
                    Log.d("OFFLINE_AUTH", "Offline login allowed")
                }

                sessionManager.saveSession(
                    localUser.userId,
                    localUser.orgId ?: 0,
                    localUser.screen_pin ?: ""
                )
                sessionManager.updateActivity()
                // A successful offline fallback routes to step 3, the same step as the cache-first
                // path.
                withContext(Dispatchers.Main) {
                    onUserChange(localUser)
                    onStepChange(3)
                }
            } else {
                Log.w("PayZathu_Login", "🛡️ Exception Fallback: No matching offline cache profile exists for this input profile.")
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, "Network down. No local profile found matching credentials.", Toast.LENGTH_LONG).show()
                }
            }
        }

    } finally {

        // finally runs after every branch, including both early returns and the catch paths, and
        // always passes false to onResult.
        withContext(Dispatchers.Main) {
            Log.d("PayZathu_Login", "🏁 performLogin execution block complete. Turning off progress indicators.")
            onResult(false)
        }
    }
}
