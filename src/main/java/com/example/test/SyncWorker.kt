/*
 * Background job that uploads the pending sales for one organisation and branch. It then counts
 * the unsynced receipts still left in the local database to choose between success and retry. It
 * reads its ids from the input data that scheduleSync builds.
 */
package com.example.test

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

class SyncWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        val db = AppDatabase.getDatabase(applicationContext)
        val repository = SalesRepository(db, applicationContext)

        // A missing key reads as 0, which the next check treats as invalid and fails for good,
        // with no retry.
        val orgId = inputData.getInt("org_id", 0)
        val branchId = inputData.getInt("branch_id", 0)

        if (orgId == 0 || branchId == 0) return Result.failure()

        return try {
            // 🚀 On lance l'envoi
            repository.uploadSalesToServer(orgId, branchId)

            // 🚀 VERIFICATION : On vérifie s'il reste des ventes non synchronisées.
            // On utilise getUnsyncedCountValue() (non-Flow)
            val remaining = db.receiptDao().getUnsyncedCountValue()
            // Any unsynced receipt left, even one, asks WorkManager to retry with backoff instead
            // of reporting success.
            if (remaining == 0) Result.success() else Result.retry()

        } catch (e: Exception) {
            // A thrown upload or count error is retried rather than failed.
            Result.retry()
        }
    }
}
