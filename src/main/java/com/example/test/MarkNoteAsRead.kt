package com.example.test

/**
 * Marks the notification as read if it isn't already.
 */
suspend fun markNoteAsRead(
    notif: TransactionNotificationEntity,
    db: AppDatabase,
    orgId: Int
) {
    // Skips the database write when the notification is already read.
    if (!notif.isRead) {
        db.notificationDao().markAsRead(
            notif.id,
            orgId
        )
    }
}
