/*
 * Saves the dialog's note text onto the selected notification, then closes the note dialog.
 */
package com.example.test

import androidx.compose.runtime.MutableState

suspend fun saveNote(
    db: AppDatabase,
    orgId: Int,
    selectedNotif: MutableState<TransactionNotificationEntity?>,
    noteText: MutableState<String>,
    showNoteDialog: MutableState<Boolean>
) {
    // With no notification selected this throws, and the dialog stays open.
    db.notificationDao().updateNote(selectedNotif.value!!.id, orgId, noteText.value)
    showNoteDialog.value = false
}
