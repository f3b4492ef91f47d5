/*
 * Saves the text typed into a notification's inline reply as that notification's note. It reads
 * the reply from the RemoteInput bundle and the notification and org ids from intent extras. It
 * then updates the note through NotificationDao.updateNote on an IO coroutine and posts a silent
 * confirmation under the same id.
 */
package com.example.test

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NoteReplyReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Yields null when the intent carries no RemoteInput results, so noteText becomes null and
        // the guard below skips all work.
        val remoteInput = RemoteInput.getResultsFromIntent(intent)
        val noteText = remoteInput?.getCharSequence("extra_note_text")?.toString()

        val notifId = intent.getIntExtra("notif_id", -1)
        val orgId = intent.getIntExtra("org_id", -1)

        // A missing extra (defaulted to -1) or an empty or whitespace-only reply ends the call
        // silently, with no database write and no confirmation.
        if (notifId != -1 && orgId != -1 && !noteText.isNullOrBlank()) {
            // The coroutine runs independently of this method, so onReceive returns before the
            // update and the notification happen.
            val db = AppDatabase.getDatabase(context)

            // Run the database update in the background
            CoroutineScope(Dispatchers.IO).launch {
                //UPDATE THE NOTE: Use the DAO function we created
                db.notificationDao().updateNote(notifId, orgId, noteText)

                //Show the success notification to the user
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                val confirmationNotification = NotificationCompat.Builder(context, "transactions_channel")
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle("Success")
                    .setContentText("Note added: $noteText")
                    .setSilent(true)
                    .build()

                // Posting under notifId replaces the notification the user replied to instead of
                // adding a second one.
                notificationManager.notify(notifId, confirmationNotification)
            }
        }
    }
}
