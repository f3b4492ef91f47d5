/*
 * Logs pending cash drops for debugging: a count line, then one line per drop.
 */
package com.example.test

import android.util.Log

import androidx.compose.runtime.State

fun logCashDropData(metricsState: State<MonitoringDataState>) {
    Log.d(
        "CASH_DROP_DATA",
        "State changed. Pending count: ${metricsState.value.pendingCashDrops.size}"
    )

    // An empty list leaves only the count line.
    metricsState.value.pendingCashDrops.forEach { drop ->
        Log.d("CASH_DROP_DATA", " - Drop ID: ${drop.dropId}, Status: ${drop.status}")
    }
}
