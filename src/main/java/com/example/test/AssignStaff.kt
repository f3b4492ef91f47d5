/*
 * Verifies the entered password against the signed-in user's stored record. Only on a match does
 * it write the staff id onto the selected till, then reset the sheet state and show a toast naming
 * the authorizer.
 */
package com.example.test

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun assignStaff(
    enteredPassword: String,
    context: Context,
    db: AppDatabase,
    staffIdToAssign: Int,
    selectedTill: MutableState<Till?>,
    authError: MutableState<String?>,
    showSheet: MutableState<Boolean>,
    sheetStep: MutableState<Int>
) {
    // The signed-in user acts as the authorizing manager
    val manager = withContext(Dispatchers.IO) { db.userDao().getUserById(SessionManager(context).getUserId()) }
    // A missing user and a wrong password give the same error, and nothing is written.
    if (manager == null || !SecurityUtils.checkPassword(enteredPassword, manager.password)) {
        authError.value = "Manager authorization failed: Incorrect password."
        return
    }

    withContext(Dispatchers.IO) {
        db.userDao().updateTerminalStaff(selectedTill.value?.id ?: 0, staffIdToAssign)
    }

    authError.value = null
    showSheet.value = false
    sheetStep.value = 1
    Toast.makeText(context, "Assigned successfully by ${manager.fullName}", Toast.LENGTH_SHORT).show()
}
