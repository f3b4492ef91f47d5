/*
 * Backs up the app's Room database as a WorkManager job. doWork checkpoints the WAL, then copies
 * the database files into a public Documents folder. If a Google account is signed in, it uploads
 * the main database file and a sales CSV to Drive. Problems are appended to a log file by
 * recordError, and each path maps to success, retry or failure.
 */
package com.example.test

import android.content.Context
import android.os.Environment
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.android.gms.auth.api.signin.GoogleSignIn
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BackupWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    /**
     * Returns failure only when the database file is missing, and retry when the folder can't be
     * made or an exception escapes. Otherwise it returns success, even if the checkpoint or the
     * upload failed.
     */
    override suspend fun doWork(): Result {
        val dbName = "payzathu_db"
        val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
        val db = AppDatabase.getDatabase(applicationContext)
        
        return try {
            try {
                db.openHelper.writableDatabase.query("PRAGMA wal_checkpoint(FULL)").use { it.moveToFirst() }
                Log.d("BackupWorker", "WAL Checkpoint successful.")
            } catch (e: Exception) {
                Log.w("BackupWorker", "Checkpoint failed: ${e.message}")
            }

            val dbFile = applicationContext.getDatabasePath(dbName)
            
            // 1. Prepare Folders and Files
            val documentsDir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOCUMENTS)
            val mainBackupDir = File(documentsDir, "PayZathu_Backups")

            // 2. Local Safety & Verification
            if (!dbFile.exists()) {
                recordError("CRITICAL: Source database $dbName not found at ${dbFile.path}")
                // Failure rather than retry, since a later run would find the same missing file.
                return Result.failure()
            }
            
            if (!mainBackupDir.exists()) {
                if (!mainBackupDir.mkdirs()) {
                    recordError("ERROR: Could not create backup directory at ${mainBackupDir.path}")
                    return Result.retry()
                }
            }

            // Keep local copies of the database and its WAL/SHM files
            val dbFiles = listOf(dbName, "$dbName-wal", "$dbName-shm")
            // Each existing file is copied with a prefix, e.g. payzathu_db-wal becomes
            // auto_payzathu_db-wal. Missing files are skipped, and overwrite keeps only the latest
            // run's copy.
            dbFiles.forEach { fileName ->
                val source = applicationContext.getDatabasePath(fileName)
                if (source.exists()) {
                    val destFile = File(mainBackupDir, "auto_$fileName")
                    source.copyTo(destFile, overwrite = true)
                }
            }

            // 3. Perform Cloud Upload
            val account = GoogleSignIn.getLastSignedInAccount(applicationContext)
            // With no signed-in account the upload is skipped silently and the run still succeeds.
            if (account != null) {
                try {
                    val driveService = GoogleDriveService(applicationContext)
                    // Only the main file is uploaded, so data still in the WAL is left out if the
                    // checkpoint failed.
                    driveService.uploadFile(account, dbFile, "application/octet-stream", "PayZathu System Backups")
                    Log.d("BackupWorker", "Database synced to System folder.")

                    // Also sync Sales CSV
                    val salesRepository = SalesRepository(db, applicationContext)
                    salesRepository.exportAndUploadCsv("PayZathu Sales Reports")
                    Log.d("BackupWorker", "Sales CSV synced to Sales folder.")
                    
                } catch (e: Exception) {
                    // Caught here so upload errors are logged without changing the result. If the
                    // database upload throws, the CSV export is skipped.
                    recordError("Cloud upload failed: ${e.message}")
                }
            }

            Log.d("BackupWorker", "[$timestamp] All backup tasks complete.")
            Result.success()
        } catch (e: Exception) {
            val errorMsg = "[$timestamp] EXCEPTION: ${e.localizedMessage}"
            recordError(errorMsg)
            // Reached by errors outside the inner catches, such as an IOException from copyTo.
            Result.retry()
        }
    }

    /**
     * Appends one timestamped line per call to backup_errors.txt. Its own failures go only to
     * Logcat, so it never throws into doWork.
     */
    private fun recordError(message: String) {
        try {
            // Using External Files Dir which doesn't require runtime storage permissions on modern Android
            val backupDir = File(applicationContext.getExternalFilesDir(null), "Backups/Logs")
            if (!backupDir.exists()) backupDir.mkdirs()
            
            val errorFile = File(backupDir, "backup_errors.txt")
            val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
            errorFile.appendText("[$timestamp] $message\n")
        } catch (e: Exception) {
            Log.e("BackupWorker", "Failed to write to log file", e)
        }
    }
}
