package com.example.test

import android.util.Log
import androidx.compose.runtime.DisposableEffectResult

/**
 * Stops the live monitoring pipeline when the monitoring screen leaves composition.
 */
class MonitoringScreenDisposer(
    private val posViewModel: PosViewModel
) : DisposableEffectResult {
    override fun dispose() {
        Log.d("MONITOR_SCREEN", "Leaving screen: Stopping background monitoring routines safely.")
        posViewModel.stopLiveMonitoringPipeline()
    }
}
