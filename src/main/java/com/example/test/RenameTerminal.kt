/*
 * Renames the selected till on the IO dispatcher, then closes the sheet, resets its step and shows
 * a toast.
 */
package com.example.test

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun renameTerminal(
    context: Context,
    db: AppDatabase,
    newName: String,
    selectedTill: MutableState<Till?>,
    showSheet: MutableState<Boolean>,
    sheetStep: MutableState<Int>
) {
    withContext(Dispatchers.IO) {
        db.userDao().updateTerminalName(selectedTill.value?.id ?: 0, newName)
    }

    // These run only after the write returns, since withContext suspends until its block
    // completes.
    showSheet.value = false
    sheetStep.value = 1
    Toast.makeText(context, "Terminal updated", Toast.LENGTH_SHORT).show()
}
