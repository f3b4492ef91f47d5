/*
 * Schedules SyncWorker as a single named periodic job. The organisation and branch ids go in as
 * input data. Runs happen only when both network and battery constraints hold. Calling this again
 * reuses the same unique name, so at most one such job exists.
 */
package com.example.test

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

fun scheduleSync(context: Context, orgId: Int, branchId: Int) {
    val data = Data.Builder()
        .putInt("org_id", orgId)
        .putInt("branch_id", branchId)
        .build()

    // WorkManager holds each run until there is a connection and the battery is not low.
    val constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .setRequiresBatteryNotLow(true)
        .build()

    // The job repeats every 15 minutes. After a retry result, the wait starts at 30 seconds and
    // doubles each time: 30 s, then 60 s, then 120 s.
    val syncRequest = PeriodicWorkRequestBuilder<SyncWorker>(
        15, TimeUnit.MINUTES
    )
        .setConstraints(constraints)
        .setInputData(data)
        .setBackoffCriteria(
            BackoffPolicy.EXPONENTIAL,
            30, TimeUnit.SECONDS
        )
        .build()

    // UPDATE gives an already scheduled sync the latest org_id and branch_id values, keeping its
    // schedule and any run in progress.
    WorkManager.getInstance(context).enqueueUniquePeriodicWork(
        "PayZathuSync",
        ExistingPeriodicWorkPolicy.UPDATE,
        syncRequest
    )
}
