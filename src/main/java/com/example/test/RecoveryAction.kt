/*
 * Restores the app's database from backup copies in the public Documents folder when the internal
 * database holds nothing, and returns a status string. Sales and parked counts are reported
 * through two Compose int states. Existing rows are checked first and win, giving DATA_EXISTS;
 * otherwise the backups are copied in, the database is opened and checkpointed, and the counts are
 * read again. The whole body runs under NonCancellable, so a cancelled caller cannot stop a copy
 * halfway.
 */
package com.example.test

import android.content.Context
import android.os.Environment
import android.util.Log
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import java.io.File

suspend fun recoveryAction(
    context: Context,
    receiptDao: ReceiptDao,
    salesFound: MutableIntState,
    parkedFound: MutableIntState
): String = withContext(NonCancellable) {
    try {
        val dbFileName = "payzathu_db"
        val internalDbFile = context.getDatabasePath(dbFileName)

        // Verify current data (check both tables)
        if (internalDbFile.exists() && internalDbFile.length() > 0) {
            val internalSalesCount = receiptDao.getTotalReceiptCount()
            val internalParkedCount = receiptDao.getTotalParkedCount()

            // A non-empty file with zero rows in both tables falls through, but it is not
            // restored, because the copy step below only runs for a missing or empty file, giving
            // FRESH_START.
            if (internalSalesCount > 0 || internalParkedCount > 0) {
                salesFound.intValue = internalSalesCount
                parkedFound.intValue = internalParkedCount
                Log.d("PayZathu_Restore", "Data exists internally. Sales: $internalSalesCount")
                return@withContext "DATA_EXISTS"
            }
        }

        val backupDir = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
            "PayZathu_Backups"
        )
        // The WAL and shared-memory sidecars are copied with the main file so pages still held in
        // the write-ahead log come along.
        val filesToRestore = listOf(dbFileName, "$dbFileName-wal", "$dbFileName-shm")
        var restoredFileCount = 0

        if (!internalDbFile.exists() || internalDbFile.length() == 0L) {
            for (fileName in filesToRestore) {
                val backupFile = File(backupDir, "auto_$fileName")
                if (backupFile.exists()) {
                    backupFile.copyTo(context.getDatabasePath(fileName), overwrite = true)
                    restoredFileCount++
                }
            }
        }

        return@withContext if (restoredFileCount > 0) {
            val db = AppDatabase.getDatabase(context)
            try {
                // Folds the restored log into the main file; a failure is only logged, and the
                // counts are still read.
                db.openHelper.writableDatabase.query("PRAGMA wal_checkpoint(FULL)")
                    .use { it.moveToFirst() }
            } catch (cpError: Exception) {
                Log.e("PayZathu_Restore", "Checkpoint error: ${cpError.message}")
            }

            salesFound.intValue = db.receiptDao().getTotalReceiptCount()
            parkedFound.intValue = db.receiptDao().getTotalParkedCount()

            "RECOVERED"
        } else "FRESH_START"

    } catch (e: Exception) {
        Log.e("PayZathu_Restore", "CRITICAL ERROR: ${e.message}", e)
        "ERROR"
    }
}
