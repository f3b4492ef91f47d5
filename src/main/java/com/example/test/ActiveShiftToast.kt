/*
 * Shows a long toast that denies access because the cashier already has an open shift.
 */
package com.example.test

import android.content.Context

suspend fun showActiveShiftToast(context: Context, cashierActiveShift: PosShiftEntity) {
    // The terminal number comes from the active shift's terminal_id.
    android.widget.Toast.makeText(context, "Access Denied: You already have an active shift running on Terminal #${cashierActiveShift.terminal_id}. Close that session first before moving.", android.widget.Toast.LENGTH_LONG).show()
}
