/*
 * Runs a two-pass PIN setup screen in Compose, where the user types a four-digit PIN and then
 * types it again to confirm. Keypad taps edit a remembered pin string, and reaching the length
 * limit launches a coroutine in the composition's scope. In the first stage that coroutine stores
 * the entry and switches to confirmation; in the second it compares the two entries. On a match it
 * blocks input, awaits the remote save, and only when that returns true calls the local store and
 * then onSuccess. A failed save or a mismatch clears both entries and goes back to the first stage
 * with an error. IconButtonKey draws each key as a weighted circular button inside a Row.
 */
package com.example.test

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The callbacks run in a fixed order: onSavePinRemote first, then onLocalDatabaseUpdate only when
 * it returned true, then onSuccess; onLogout is wired straight to the sign-out button.
 */
@Composable
fun PinSetupLockScreen(
    onSavePinRemote: suspend (String) -> Boolean, // Saves the PIN remotely, returns whether it succeeded
    onLocalDatabaseUpdate: suspend (String) -> Unit, // Stores the PIN locally
    onSuccess: () -> Unit,
    onLogout: () -> Unit
) {
    // 1. Theme Colors
    val darkGreen = Color(0xFF013220)
    val lightGreenBg = Color(0xFFF1F6F2)
    val accentGreen = Color(0xFF4CAF50)
    val errorColor = Color(0xFFD32F2F)

    // 2. States
    var pin by remember { mutableStateOf("") }
    // Holds the first-stage entry until the confirmation is checked; resetSetupState empties it on
    // a mismatch or a failed save.
    var firstEnteredPin by remember { mutableStateOf("") }
    // Chooses which branch the completion coroutine takes and which title the header shows.
    var isConfirmingStage by remember { mutableStateOf(false) }
    // When true, every dot and the status text turn red; any key tap sets it back to false.
    var isError by remember { mutableStateOf(false) }
    // Becomes true only after a confirmed match and goes back to false only when the remote save
    // fails, so after success the keypad stays frozen.
    var isLoading by remember { mutableStateOf(false) } // Blocks input while saving
    var statusMessage by remember { mutableStateOf("Create a secure terminal PIN") }
    val scope = rememberCoroutineScope()
    // Keeps the latest completion coroutine so that a newer full entry can cancel one that is
    // still waiting in a delay.
    var pinJob by remember { mutableStateOf<Job?>(null) }

    // Sets both the number of dots and the point at which an entry counts as complete and triggers
    // the coroutine.
    val maxPinLength = 4

    // Helper utility to completely flush input trackers and states in case of network or mismatch failures
    val resetSetupState = { errorMsg: String ->
        pin = ""
        firstEnteredPin = ""
        isConfirmingStage = false
        isError = true
        statusMessage = errorMsg
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(lightGreenBg)
            .padding(24.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // --- Header Area ---
        Column(
            modifier = Modifier.padding(top = 48.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "LEDGERLY",
                color = darkGreen,
                fontSize = 34.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = 2.sp
            )
            Spacer(modifier = Modifier.height(6.dp))

            Text(
                text = "Terminal Security Setup",
                color = darkGreen.copy(alpha = 0.6f),
                fontSize = 13.sp,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(28.dp))

            Text(
                text = if (isConfirmingStage) "Confirm PIN" else "New Terminal PIN",
                color = darkGreen,
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold
            )

            Spacer(modifier = Modifier.height(8.dp))

            // While isLoading is true, this fixed syncing text is shown in place of statusMessage.
            Text(
                text = if (isLoading) "Syncing terminal updates secure..." else statusMessage,
                color = if (isError) errorColor else darkGreen.copy(alpha = 0.7f),
                textAlign = TextAlign.Center
            )
        }

        // --- Visual PIN Matrix Indicators ---
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            repeat(maxPinLength) { index ->
                val isFilled = pin.length > index
                // An error takes priority over fill, so after a mismatch all four dots are red
                // even though pin was cleared.
                val dotColor = when {
                    isError -> errorColor
                    isFilled -> accentGreen
                    else -> darkGreen.copy(alpha = 0.15f)
                }
                Box(
                    modifier = Modifier
                        .padding(horizontal = 12.dp)
                        .size(18.dp)
                        .background(dotColor, CircleShape)
                )
            }
        }

        // --- Calculator Keypad Layout ---
        Column(
            modifier = Modifier
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Labels are matched as exact strings both in onClick and in IconButtonKey, so
            // renaming "Clear" or "⌫" here must be matched in both places.
            val keypadRows = listOf(
                listOf("1", "2", "3"),
                listOf("4", "5", "6"),
                listOf("7", "8", "9"),
                listOf("Clear", "0", "⌫")
            )

            keypadRows.forEach { rowItems ->
                Row(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Every tap is ignored while a save is running; otherwise it first clears the
                    // error colouring before acting.
                    rowItems.forEach { buttonText ->
                        IconButtonKey(
                            text = buttonText,
                            darkGreen = darkGreen,
                            errorColor = errorColor,
                            onClick = {
                                if (isLoading) return@IconButtonKey // Freeze action grids while request parses

                                isError = false
                                when (buttonText) {
                                    "Clear" -> pin = ""
                                    "⌫" -> {
                                        // The guard makes backspace on an empty entry do nothing.
                                        if (pin.isNotEmpty()) pin = pin.dropLast(1)
                                    }
                                    else -> {
                                        // Digits beyond the limit are dropped. For example, during
                                        // the 250 ms or 1200 ms delays pin still holds four
                                        // digits, so only Clear or backspace take effect.
                                        if (pin.length < maxPinLength) {
                                            pin += buttonText

                                            if (pin.length == maxPinLength) {
                                                // If the user clears and retypes four digits during
                                                // a pending delay, the older job is cancelled so it
                                                // can't overwrite firstEnteredPin or reset the stage
                                                // afterwards.
                                                pinJob?.cancel()
                                                pinJob = scope.launch {
                                                    // Skips the whole completion step if a save is
                                                    // already under way when this coroutine starts.
                                                    if (isLoading) return@launch // 💡 Extra check inside coroutine body for robust protection

                                                    if (!isConfirmingStage) {
                                                        // Phase 1: Store initial guess and prompt confirmation
                                                        firstEnteredPin = pin
                                                        // The short pause lets the fourth dot show filled
                                                        // before the entry is cleared for confirmation.
                                                        delay(250)
                                                        pin = ""
                                                        isConfirmingStage = true
                                                        statusMessage = "Re-enter your 4-digit PIN to confirm"
                                                    } else {
                                                        // Phase 2: Verify the PINs match, then save
                                                        if (pin == firstEnteredPin) {
                                                            // Set before the suspending call so that taps are
                                                            // rejected while the remote save is awaited.
                                                            isLoading = true
                                                            statusMessage = "Saving credentials..."

                                                            // Step 1: Save remotely
                                                            val apiSuccess = onSavePinRemote(pin)

                                                            // The local copy is written only after the remote
                                                            // side reports success, so a false result leaves
                                                            // local storage untouched.
                                                            if (apiSuccess) {
                                                                // Step 2: Store locally
                                                                onLocalDatabaseUpdate(pin)

                                                                isError = false
                                                                pin = ""

                                                                // isLoading is not reset on this path, so input
                                                                // stays blocked after onSuccess is called.
                                                                onSuccess()
                                                            } else {
                                                                // Remote save failed
                                                                isLoading = false
                                                                // isLoading is cleared first so the keypad accepts
                                                                // input again; resetSetupState then empties both
                                                                // entries and returns to the first stage with the
                                                                // error shown.
                                                                resetSetupState("Network error. Could not update remote server.")
                                                            }
                                                        } else {
                                                            // Mismatch: show the error, then perform total reset
                                                            isError = true
                                                            statusMessage = "PINs do not match!"
                                                            // Holds the red dots and mismatch message for 1.2
                                                            // seconds before the full reset. Typing a new
                                                            // complete entry in that window cancels this job
                                                            // through pinJob.
                                                            delay(1200)
                                                            resetSetupState("Mismatched PINs. Create a secure terminal PIN.")
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(12.dp))
            // onLogout is not gated by isLoading, so signing out stays possible during a save.
            TextButton(
                onClick = onLogout,
                modifier = Modifier.align(Alignment.CenterHorizontally)
            ) {
                Text(
                    text = "Cancel & Sign Out",
                    color = errorColor,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}

// ─────────────────────────────────────────── UI Utility Helpers ───────────────────────────────────────────

@Composable
private fun RowScope.IconButtonKey(
    text: String,
    darkGreen: Color,
    errorColor: Color,
    onClick: () -> Unit
) {
    // Action keys are recognised by their label text alone.
    val isActionKey = text == "Clear" || text == "⌫"
    // weight(1f) needs the RowScope receiver and splits each row's width evenly among its three
    // keys.
    FilledTonalButton(
        onClick = onClick,
        modifier = Modifier
            .weight(1f)
            .height(72.dp),
        shape = CircleShape,
        colors = ButtonDefaults.filledTonalButtonColors(
            containerColor = if (isActionKey) darkGreen.copy(alpha = 0.08f) else darkGreen.copy(alpha = 0.15f)
        )
    ) {
        // Only Clear uses the error colour; both action labels use the smaller font so they fit
        // inside the circle.
        Text(
            text = text,
            color = if (text == "Clear") errorColor else darkGreen,
            fontSize = if (isActionKey) 16.sp else 24.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
