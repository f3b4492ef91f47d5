package com.example.test

import androidx.compose.runtime.MutableState

/**
 * Selects a notification and opens the note dialog prefilled with its note.
 */
class SelectNotificationAction(
    private val selectedNotif: MutableState<TransactionNotificationEntity?>,
    private val noteText: MutableState<String>,
    private val showNoteDialog: MutableState<Boolean>
) : (TransactionNotificationEntity) -> Unit {
    override fun invoke(item: TransactionNotificationEntity) {
        selectedNotif.value = item
        // A null note becomes empty text, so the dialog field is never null.
        noteText.value = item.note ?: ""
        // Opens the dialog only after the selection and text are set.
        showNoteDialog.value = true
    }
}
