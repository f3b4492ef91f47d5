package com.example.test

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SpinWinSequence(
    private val rotationAnim: Animatable<Float, AnimationVector1D>,
    private val totalWheelSlots: Int,
    private val sessionWinnersList: SnapshotStateList<Pair<Participant, String>>,
    private val trueWinner: Participant,
    private val completePrizeLabel: String,
    private val context: Context,
    private val streamingSlotsState: SnapshotStateList<String>,
    private val massivePool: List<Participant>,
    private val isSpinning: MutableState<Boolean>,
    private val showRewardDialog: MutableState<Boolean>
) {
    suspend fun run(scope: CoroutineScope) {
        // Run slot name streaming state updates (pushing elements downwards)
        val streamJob = scope.launch {
            SpinWinLoopJob(
                totalWheelSlots = totalWheelSlots,
                streamingSlotsState = streamingSlotsState,
                massivePool = massivePool,
                context = context,
                trueWinner = trueWinner
            ).run()
        }

        // Target stop angle: from the wheel's last whole turn, four full turns (1440f) plus the offset that settles the
        // arrow on slot 6, so every spin, not only the first, lands there
        val targetRotation = rotationAnim.value - rotationAnim.value % 360f + 1440f + (270f - 6f * (360f / totalWheelSlots) - 22.5f)

        // Execute smooth rotation
        rotationAnim.animateTo(
            targetValue = targetRotation,
            animationSpec = TweenSpec(
                durationMillis = 3500,
                easing = FastOutSlowInEasing
            )
        )

        // The stream (about 3.8 s) outlasts the 3.5 s rotation, so this waits until slot 6 holds
        // the winner.
        streamJob.join()

        
        // Register the true winner
        sessionWinnersList.add(trueWinner to completePrizeLabel)
        
        // Cheer!
        playAudio(context, "cheer")
        
        // If the coroutine is cancelled before here, isSpinning is not reset.
        isSpinning.value = false
        showRewardDialog.value = true
    }
}
