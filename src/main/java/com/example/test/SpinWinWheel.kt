/*
 * Draws two prize-draw views over a campaign's participants and prizes. SpinWinWheel keeps the
 * session's winners, the rotation Animatable and the eight slot names in Compose state; a tap
 * launches SpinWinSequence with those holders and a winner already drawn. The prize offered is the
 * one whose index equals the number of winners so far. LuckyNameTumbleView keeps one locked winner
 * and one completion flag per prize; each slot's tap runs LuckyNamePickerTumble with that slot's
 * index, the shared lists, and the live name and phone holders shown while it tumbles. The wheel's
 * button is disabled while isSpinning is set, and the tumble buttons while activeSlot is non-null.
 */
package com.example.test

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

// Eight slots of 45 degrees: SpinWinSequence's landing offset (22.5, half a slot) is worked out for eight.
private const val WHEEL_SLOTS = 8
// The slot SpinWinLoopJob puts the winner in and SpinWinSequence stops under the arrow.
private const val LANDING_SLOT = 6

/** "Complete" prize label: the label and, when set, the amount. */
private fun PrizeEntity.completeLabel() = "$prizeLabel ${prizeAmount ?: ""}".trim()

/**
 * The spin-win wheel: each spin draws a winner among the campaign's participants for the next prize, streams names
 * through the slots while the wheel turns, lands the winner in the slot under the arrow and shows the reward.
 */
@Composable
fun SpinWinWheel(participants: List<Participant>, prizes: List<PrizeEntity>) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Wheel angle in degrees that the wheel canvas rotates by; it is passed to SpinWinSequence.
    val rotation = remember { Animatable(0f) }
    // WHEEL_SLOTS names, all "---" until a spin streams names in; both the wheel slices and the
    // text list read this list.
    val streamingSlots = remember { mutableStateListOf(*Array(WHEEL_SLOTS) { "---" }) }
    // Each entry pairs a winner with the label of the prize won, in draw order.
    val sessionWinners = remember { mutableStateListOf<Pair<Participant, String>>() }
    val isSpinning = remember { mutableStateOf(false) }
    val showRewardDialog = remember { mutableStateOf(false) }
    val textMeasurer = rememberTextMeasurer()
    // Each spin awards the next prize, so the session's winner count is the prize index.
    val prize = prizes.getOrNull(sessionWinners.size)
    // Slices alternate between two fill and text colour pairs by even or odd index; the unit is
    // empty, so a slice draws only its name.
    val slices = streamingSlots.mapIndexed { i, name ->
        WheelSlice(name, "", if (i % 2 == 0) Color(0xFF1B5E20) else Color(0xFFFFC107), if (i % 2 == 0) Color.White else Color.Black)
    }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The count is 1-based: with 2 winners and 5 prizes it reads "Prize 3 of 5"; once winners
        // reach the prize count, prize is null and the completion text shows.
        Text(if (prize != null) "Prize ${sessionWinners.size + 1} of ${prizes.size}: ${prize.completeLabel()}" else "All Prizes Drawn! 🎉",
            fontWeight = FontWeight.Bold)
        Box(modifier = Modifier.size(240.dp), contentAlignment = Alignment.TopCenter) {
            Canvas(modifier = Modifier.fillMaxSize().rotate(rotation.value)) {
                // 360 over eight slices gives 45 degrees each; slice i spans i*45 to (i+1)*45,
                // measured clockwise from the 3 o'clock direction as drawArc does.
                val sweep = 360f / slices.size
                slices.forEachIndexed { i, slice ->
                    drawArc(slice.color, startAngle = i * sweep, sweepAngle = sweep, useCenter = true)
                    // The name runs along the middle of its slice, outwards from the hub.
                    rotate(i * sweep + sweep / 2) {
                        // The text starts 20dp out from the hub and 7dp above the slice's centre
                        // line; maxLines 1 with ellipsis keeps a long name on one line.
                        drawText(textMeasurer, slice.value + slice.unit, topLeft = Offset(center.x + 20.dp.toPx(), center.y - 7.dp.toPx()),
                            style = TextStyle(color = slice.textColor, fontSize = 10.sp), overflow = TextOverflow.Ellipsis, maxLines = 1)
                    }
                }
            }
            // The arrow at the top marks the landing slot.
            Canvas(modifier = Modifier.size(20.dp)) {
                drawPath(Path().apply { moveTo(0f, 0f); lineTo(size.width, 0f); lineTo(size.width / 2, size.height); close() }, Color.Red)
            }
        }
        Column(horizontalAlignment = Alignment.Start) {
            // The landing slot carries a ▶ marker in the text list.
            streamingSlots.forEachIndexed { i, name -> Text(if (i == LANDING_SLOT) "▶ $name" else name) }
        }
        Button(
            onClick = {
                val won = prize ?: return@Button
                isSpinning.value = true
                scope.launch {
                    // The winner comes from participants.random() before the sequence starts,
                    // which needs a non-empty list, as the enabled rule below requires; run gets
                    // the launch's coroutine scope.
                    SpinWinSequence(rotation, WHEEL_SLOTS, sessionWinners, participants.random(), won.completeLabel(), context,
                        streamingSlots, participants, isSpinning, showRewardDialog).run(this)
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = prize != null && !isSpinning.value && participants.isNotEmpty()
        ) {
            // The first matching case wins, so an empty participant list reads "NO PARTICIPANTS"
            // even while prizes remain.
            Text(
                when {
                    participants.isEmpty() -> "NO PARTICIPANTS"
                    prize == null -> "CAMPAIGN COMPLETED"
                    isSpinning.value -> "SPINNING..."
                    else -> "SPIN THE WHEEL"
                },
                fontWeight = FontWeight.Bold
            )
        }
        if (sessionWinners.isNotEmpty()) Text("Session winners", fontWeight = FontWeight.SemiBold)
        sessionWinners.forEach { (winner, label) -> Text("${winner.name} - $label") }
    }

    // Only the latest winner is shown, and only while showRewardDialog is set; OK or dismissing
    // clears the flag.
    sessionWinners.lastOrNull()?.takeIf { showRewardDialog.value }?.let { (winner, label) ->
        AlertDialog(
            onDismissRequest = { showRewardDialog.value = false },
            confirmButton = { TextButton(onClick = { showRewardDialog.value = false }) { Text("OK") } },
            title = { Text("We have a winner! 🎉") },
            text = { Text("${winner.name} wins $label") }
        )
    }
}

/**
 * The name tumble: one slot per prize; each slot tumbles the participants' names and locks a winner not already
 * locked in another slot. When every slot holds a winner, the finalists are shown.
 */
@Composable
fun LuckyNameTumbleView(participants: List<Participant>, prizes: List<PrizeEntity>) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val winnerScale = remember { Animatable(1f) }
    // One entry per prize, null until that slot's tumble locks a winner; sized from prizes on
    // first composition.
    val lockedWinners = remember { mutableStateListOf(*arrayOfNulls<Participant>(prizes.size)) }
    // Parallel to lockedWinners; a true entry disables that slot's button.
    val completedSlots = remember { mutableStateListOf(*Array(prizes.size) { false }) }
    // Index of the slot whose tumble is running, or null; while it is non-null every button is
    // disabled and only that slot's button scales.
    val activeSlot = remember { mutableStateOf<Int?>(null) }
    val liveName = remember { mutableStateOf("") }
    val livePhone = remember { mutableStateOf("") }
    // Set through the callback given to LuckyNamePickerTumble and shown below the buttons once
    // non-null.
    var finalists by remember { mutableStateOf<List<Participant>?>(null) }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        prizes.forEachIndexed { index, prize ->
            val winner = lockedWinners[index]
            Button(
                onClick = {
                    scope.launch {
                        // The tumble receives this slot's index, the shared lists and holders, an
                        // audio callback through playAudio and prizes.size, and reports finalists
                        // through the lambda.
                        LuckyNamePickerTumble(index, winnerScale, lockedWinners, participants, completedSlots, { playAudio(context, it) },
                            prizes.size, { finalists = it }, activeSlot, liveName, livePhone).run()
                    }
                },
                modifier = Modifier.fillMaxWidth().graphicsLayer {
                    // Only the active slot's button follows winnerScale; the others keep the
                    // default scale.
                    if (activeSlot.value == index) { scaleX = winnerScale.value; scaleY = winnerScale.value }
                },
                enabled = activeSlot.value == null && !completedSlots[index] && participants.isNotEmpty()
            ) {
                Text(
                    when {
                        // A locked winner takes precedence over the live tumble text and the
                        // empty-list message.
                        winner != null -> "${prize.completeLabel()}: ${winner.name}"
                        activeSlot.value == index -> "${liveName.value} ${livePhone.value}"
                        participants.isEmpty() -> "NO PARTICIPANTS"
                        else -> "${prize.completeLabel()}: TUMBLE"
                    },
                    fontWeight = FontWeight.Bold
                )
            }
        }
        finalists?.let { Text("Finalists: ${it.joinToString { p -> p.name }}", fontWeight = FontWeight.Bold) }
    }
}
