/*
 * Shows a long toast that denies access because another operator holds the named terminal.
 */
package com.example.test

import android.content.Context

suspend fun showTerminalOccupiedToast(context: Context, freshTerminalState: TerminalEntity) {
    // The text uses the terminal_name of the given terminal state.
    android.widget.Toast.makeText(context, "Access Denied: ${freshTerminalState.terminal_name} is currently open and occupied by another operator.", android.widget.Toast.LENGTH_LONG).show()
}
