/*
 * Runs a one-time startup sequence on the IO dispatcher and reports its outcome through a state
 * flow that starts as Loading. It loads the cached user for the session's user and org ids, and
 * stops if none exists. It then checks unprocessed remote commands for a device lockdown aimed at
 * the terminal of the user's active shift. Only after both checks pass does it start the
 * monitoring repository's local observers and one sync loop per cached terminal in the user's
 * branch, both on the main dispatcher, and then publishes Success. Any thrown exception ends as
 * Failure.
 */
package com.example.test

import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppInitializer(
    private val context: Context,
    private val db: AppDatabase,
    private val sessionManager: SessionManager,
    private val monitoringRepository: MonitoringRepository,
    private val salesRepository: SalesRepository
) {

    /**
     * Each path through the pipeline writes exactly one final state: Failure, SecurityLockdown or
     * Success; nothing resets it, so a second run only overwrites the last result.
     */
    private val _initStatus = MutableStateFlow<InitializationResult>(InitializationResult.Loading)
    val initStatus: StateFlow<InitializationResult> = _initStatus.asStateFlow()

    /**
     * Executes the multi-tenant initialization pipeline on the IO dispatcher.
     */
    fun initializeDashboardPipeline(scope: CoroutineScope, posViewModel: PosViewModel) {
        // The job runs in the caller's scope, and that same scope is handed to the observers and
        // sync loops started below.
        scope.launch(Dispatchers.IO) {
            try {
                Log.d("APP_INITIALIZER", "🚀 Commencing PayZathu system initialization...")

                // 1. Authenticate Local Database Cache
                val currentUserId = sessionManager.getUserId()
                val currentOrgId = sessionManager.getOrgId()
                val localUser = db.userDao().getUserByIdImmediate(currentUserId, currentOrgId)
                // If the user row has no branch id, 0 is used, so step 4 then queries terminals of
                // branch 0.
                val primaryBranchId = localUser?.branchId ?: 0
                
                if (localUser == null) {
                    // Returning here leaves observers and sync loops unstarted.
                    _initStatus.value = InitializationResult.Failure(IllegalStateException("No authenticated local profile cache discovered."))
                    return@launch
                }

                // 2. Multi-Tenant Security Lockdown Checker
                Log.d("APP_INITIALIZER", "🔒 Step 2: Scanning multi-tenant security lockdown flags for Org: $currentOrgId")
                val activeLocks = db.systemNotificationDao().getUnprocessedRemoteCommandsImmediate(currentOrgId)
                // Only a lock naming the terminal this user's open shift runs on applies to this device.
                val deviceTerminal = db.shiftDao().getActiveShiftForUser(currentUserId)?.terminal_id
                // The first matching command wins; a null payload is read as an empty object and
                // one that fails to parse counts as non-matching instead of aborting startup. With
                // no active shift, deviceTerminal is null, the string comparison is false and no
                // lock applies.
                val lockdownCommand = activeLocks.firstOrNull { 
                    try {
                        val json = org.json.JSONObject(it.payload ?: "{}")
                        "${it.targetTerminalId}" == deviceTerminal && json.optString("action") == "LOCKDOWN_DEVICE"
                    } catch(e: Exception) { false }
                }
                
                if (lockdownCommand != null) {
                    // The payload is parsed again only to read the reason, with default text when
                    // the key is absent.
                    val reason = org.json.JSONObject(lockdownCommand.payload ?: "{}").optString("reason", "Administrative Intervention Lock")
                    Log.w("APP_INITIALIZER", "🚫 Critical Security Trigger: Lockdown command found. Reason: $reason")
                    _initStatus.value = InitializationResult.SecurityLockdown(reason)
                    return@launch
                }

                // 3. Attach local observers on the main dispatcher
                Log.d("APP_INITIALIZER", "👁️ Step 3: Spinning up local memory state observers...")
                // withContext suspends this IO coroutine until the call returns, so observers are
                // attached before the terminal query runs.
                withContext(Dispatchers.Main) {
                    monitoringRepository.startLocalObservers(scope)
                }

                // 4. Start polling sync loops for the cached terminals
                Log.d("APP_INITIALIZER", "📡 Step 4: Binding global live terminal tracking networks for branch scope: $primaryBranchId")
                // The query runs on IO; only the loop that starts sync jobs switches to Main.
                val activeTerminals = db.terminalDao().getTerminalsForBranchImmediate(primaryBranchId, currentOrgId)
                withContext(Dispatchers.Main) {
                    if (activeTerminals.isNotEmpty()) {
                        Log.d("APP_INITIALIZER", "🔄 Spinning up background polling sync jobs for ${activeTerminals.size} terminals.")
                        activeTerminals.forEach { terminal ->
                            monitoringRepository.startMonitoringSyncLoop(
                                currentOrgId,
                                currentUserId,
                                terminal.branch_id ?: primaryBranchId,
                                terminal.terminal_id,
                                scope,
                                salesRepository,
                                posViewModel
                            )
                        }
                    } else {
                        Log.w("APP_INITIALIZER", "⚠️ Warning: No cached terminal nodes detected for branch matching ID: $primaryBranchId")
                    }
                }

                Log.d("APP_INITIALIZER", "✅ App Initializer pipeline successfully initialized.")
                // Published only after every sync loop start call has returned.
                _initStatus.value = InitializationResult.Success(currentUserId, currentOrgId, primaryBranchId)

            } catch (e: Exception) {
                // Exceptions from any DAO call or repository start land here and are published as
                // Failure with the cause attached.
                Log.e("APP_INITIALIZER", "💥 CRITICAL: App Initializer pipeline execution breakdown", e)
                _initStatus.value = InitializationResult.Failure(e)
            }
        }
    }
}
