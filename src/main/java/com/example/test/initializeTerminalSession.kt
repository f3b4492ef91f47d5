package com.example.test

import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun initializeTerminalSession(
    db: AppDatabase,
    selectedTerminalId: Int,
    currentUser: User,
    startingFloat: Double,
    selectedBranch: BranchEntity,
    selectedTerminal: TerminalEntity,
    isNetworkOffline: Boolean,
    scope: CoroutineScope,
    context: Context,
    posViewModel: PosViewModel,
    onShowPosSetup: (Boolean) -> Unit,
    onModuleClick: (String) -> Unit
) {
    // 1. ATOMIC PHYSICAL HARDWARE LOCK CHECK: Prevent ANY 2 cashiers from opening the same machine terminal under different logins!
    val freshTerminalState = db.terminalDao().getTerminalByIdImmediate(selectedTerminalId, currentUser.orgId ?: 0)
    val terminalShift = db.shiftDao().getActiveShiftForTerminal(selectedTerminalId.toString())
    
    // A terminal counts as open if either its local state or its status says "open", so a change
    // not yet synced still blocks other cashiers.
    if (freshTerminalState != null && (freshTerminalState.local_state == "open" || freshTerminalState.status == "open")) {
        // Ownership comes from the active shift's user; the terminal's current cashier is
        // consulted only when the terminal has no active shift.
        val terminalOwnedByCurrentUser = terminalShift?.user_id == currentUser.userId ||
            (terminalShift == null && freshTerminalState.current_cashier_id == currentUser.userId)
        
        // Another user holds this open terminal, so the conflict is shown and nothing is written
        // or opened.
        if (!terminalOwnedByCurrentUser) {
            withContext(Dispatchers.Main) {
                showTerminalOccupiedToast(context, freshTerminalState)
            }
            return // ❌ ACCESS DENIED KIOSK LOCK!
        }
    }

    // 2. MULTI-LOGIN CONCURRENCY GUARD: Check if the CASHIER already has an active session on ANOTHER terminal
    val cashierActiveShift = db.shiftDao().getActiveShiftForUser(currentUser.userId)
    if (cashierActiveShift != null) {
        // Shifts store the terminal id as a string, hence the comparison against the converted id.
        if (cashierActiveShift.terminal_id != selectedTerminalId.toString()) {
            withContext(Dispatchers.Main) {
                showActiveShiftToast(context, cashierActiveShift)
            }
            return // ❌ REFUSE TO OPEN TERMINAL WHILE HAVING OPEN SHIFT ELSEWHERE
        } else {
            // Same cashier on the same terminal resumes the existing shift; no new shift or
            // terminal update is written.
            Log.d("PayZathu_Init", "Rejoining active Terminal session ID: $selectedTerminalId")
        }
    } else {
        // 3. MODERN ZERO-LATENCY STRATEGY: Open updates instantly locally, then syncs in background to let cashier interact at high-speed
        val nowTimestamp = ISO_Timestamp_Now()
        // The terminal row is written before the shift row, and both carry "pending" until the
        // background sync runs.
        db.terminalDao().updateTerminalOpeningState(
            selectedTerminalId,
            currentUser.userId,
            startingFloat,
            nowTimestamp,
            "open",
            "open",
            "pending"
        )

        // Generate custom shift header
        val localShiftToken = "OFF-SHIFT-${currentUser.userId}-$selectedTerminalId-${nowTimestamp.replace("[^0-9]".toRegex(), "")}"
        // Example: user 7 on terminal 3 gets a token "OFF-SHIFT-7-3-" plus only the digits of the
        // timestamp.
        val newShift = PosShiftEntity(
            0,
            null,
            localShiftToken,
            selectedTerminalId.toString(),
            currentUser.userId,
            currentUser.orgId ?: 0,
            selectedBranch.branch_id, // 🚨 MODERN MULTI-BRANCH MULTI-TENANT ASSOCIATION!
            selectedTerminal.terminal_signature,
            startingFloat,
            startingFloat,
            status = "open",
            opened_at = nowTimestamp,
            sync_status = "pending"
        )
        db.shiftDao().openShift(newShift)
        Log.d("PayZathu_Init", "🚀 Local cached shift initialized. User unlocked instantly.")

        // Background IO dispatcher push up if internet exists
        if (!isNetworkOffline) {
            // When offline, no sync is launched and the shift stays "pending".
            scope.launch(Dispatchers.IO) {
                registerShiftOnline(localShiftToken, currentUser, selectedBranch, selectedTerminalId, startingFloat, selectedTerminal, nowTimestamp, db)
            }
        }
    }

    // 4. UNLOCK DASHBOARD MAIN THREAD INSTANTLY!
    withContext(Dispatchers.Main) {
        // Reached for both a resumed and a newly opened shift; only the two conflict returns skip
        // it.
        switchBranchToPos(posViewModel, selectedBranch, selectedTerminalId, onShowPosSetup, onModuleClick)
    }
}
