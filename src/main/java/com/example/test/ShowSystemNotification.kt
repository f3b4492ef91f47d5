/*
 * Posts one sale notification with an "Add note" reply action, creating the channel first on
 * Android 8.0 and later. The reply goes through a broadcast PendingIntent, one per notificationId,
 * that carries this id and the orgId.
 */
package com.example.test

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput

/**
 * Posts a sale notification on "transactions_channel" with a reply action; the typed note goes to
 * NoteReplyReceiver under "extra_note_text" with the "notif_id" and "org_id" extras it reads.
 */
fun showSystemNotification(context: Context, title: String, message: String, notificationId: Int, orgId: Int) {
    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Channels exist only from API 26. Recreating an existing channel on every call leaves its
    // importance unchanged.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        manager.createNotificationChannel(
            NotificationChannel("transactions_channel", "Transactions", NotificationManager.IMPORTANCE_DEFAULT)
        )
    }

    val replyIntent = Intent(context, NoteReplyReceiver::class.java).apply {
        putExtra("notif_id", notificationId)
        putExtra("org_id", orgId)
    }
    // Using notificationId as the request code keeps each notification's PendingIntent separate.
    // FLAG_UPDATE_CURRENT refreshes the extras when the same id is reused, and FLAG_MUTABLE lets
    // the system add the typed reply.
    val replyPendingIntent = PendingIntent.getBroadcast(
        context, notificationId, replyIntent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
    )
    val remoteInput = RemoteInput.Builder("extra_note_text").setLabel("Add a note").build()
    val replyAction = NotificationCompat.Action.Builder(android.R.drawable.ic_menu_edit, "Add note", replyPendingIntent)
        .addRemoteInput(remoteInput)
        .build()

    val notification = NotificationCompat.Builder(context, "transactions_channel")
        .setSmallIcon(android.R.drawable.ic_dialog_info)
        .setContentTitle(title)
        .setContentText(message)
        .addAction(replyAction)
        .setAutoCancel(true)
        .build()

    // Posting again with the same notificationId replaces the earlier notification.
    manager.notify(notificationId, notification)
}
