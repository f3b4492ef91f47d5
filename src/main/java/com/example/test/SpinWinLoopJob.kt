package com.example.test

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.delay

internal class SpinWinLoopJob(
    private val totalWheelSlots: Int,
    private val streamingSlotsState: SnapshotStateList<String>,
    private val massivePool: List<Participant>,
    private val context: Context,
    private val trueWinner: Participant
) {
    suspend fun run() {
        // Run slot name streaming state updates (pushing elements downwards)
        var streamTicks = 0
        var streamDelayMs = 40L
        while (streamTicks < 45) {
            // Shift slot buffer elements to simulate flow
            for (i in totalWheelSlots - 1 downTo 1) {
                streamingSlotsState[i] = streamingSlotsState[i - 1]
            }
            // Put a random participant name at the top
            streamingSlotsState[0] = massivePool.random().name
            
            // tick click sound
            playAudio(context, "pop")
            
            delay(streamDelayMs)
            // Delay is 40 ms through tick 31, then grows 22 ms a tick, up to 326 ms; the whole
            // stream takes about 3.8 s.
            if (streamTicks > 30) {
                streamDelayMs += 22L
            }
            streamTicks++
        }
        
        // Put the true winner into slot 6
        streamingSlotsState[6] = trueWinner.name
    }
}
