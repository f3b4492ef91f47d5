/*
 * Draws one winner for the prize slot at index, after an animated tumble of random entrants. It
 * marks the slot active and builds a pool of participants not yet locked in any slot. It then
 * streams random names and phones into shared state, with a "pop" cue on each tick. Last, it locks
 * a random pool member, marks the slot complete, cheers, pulses winnerScale, and reports all
 * locked winners once every configured prize is filled.
 */
package com.example.test

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.delay

internal class LuckyNamePickerTumble(
    private val index: Int,
    private val winnerScale: Animatable<Float, AnimationVector1D>,
    private val lockedWinners: SnapshotStateList<Participant?>,
    private val participantPool: List<Participant>,
    private val completedSlots: SnapshotStateList<Boolean>,
    private val playAudioFeedback: ((String) -> Unit)?,
    private val configuredPrizesCount: Int,
    private val onFinalistsSelected: (List<Participant>) -> Unit,
    private val activeTumblingSlotIndex: MutableState<Int?>,
    private val liveTumblingName: MutableState<String>,
    private val liveTumblingPhone: MutableState<String>
) {
    suspend fun run() {
        
        // Run the tumbling animation for this slot
        val currentTarget = index
        // Marks this slot as the one the UI tumbles; both the empty-pool return and the normal end
        // reset it to null.
        activeTumblingSlotIndex.value = currentTarget
        
        winnerScale.snapTo(1f)
        val alreadyDrawn = lockedWinners.filterNotNull()
        val availablePool = participantPool.filter { it !in alreadyDrawn }
        if (availablePool.isEmpty()) {
            activeTumblingSlotIndex.value = null
            return
        }

        
        // Tumbling sequence: steady pace, slowing down near the end
        val ticks = 60
        var delayMs = 250L
        for (step in 0 until ticks) {
            val randomOption = availablePool.random()
            liveTumblingName.value = randomOption.name
            liveTumblingPhone.value = randomOption.phone
            playAudioFeedback?.invoke("pop")
            
            // Slow down speed starting at the final iteration steps
            if (step > ticks - 8) {
                // Only steps 53 to 59 pass this test, so the delay climbs 340, 430 ... 880 ms,
                // about 17.5 s of tumbling in all.
                delayMs += 90L
            }
            delay(delayMs)
        }

        
        delay(200)
        // The winner is drawn separately, so it need not match the last name shown.
        val trueWinner = availablePool.random()
        
        // Set lock
        lockedWinners[index] = trueWinner
        completedSlots[index] = true
        
        // Winner audio cue
        playAudioFeedback?.invoke("cheer")
        
        // Brief scale pulse on the winner
        winnerScale.animateTo(1.15f, tween(180, easing = FastOutSlowInEasing))
        winnerScale.animateTo(1f, tween(120, easing = LinearOutSlowInEasing))

        
        // Checks exact equality with configuredPrizesCount, so the callback fires on the draw that
        // fills the final slot.
        if (lockedWinners.filterNotNull().size == configuredPrizesCount) {
            onFinalistsSelected(lockedWinners.filterNotNull())
        }

        activeTumblingSlotIndex.value = null
    }
}
