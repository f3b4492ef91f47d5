/*
 * Shows a PIN lock screen that collects four digits from an on-screen keypad and checks them
 * through a suspend callback. When the fourth digit is entered, a coroutine calls onUnlock.
 * Success resets the failure state and calls onSuccess. Each failure increments a saved counter:
 * the third and sixth failures set a lockout deadline, and the ninth and any later failure call
 * onLogout. A LaunchedEffect keyed on that deadline counts down the seconds shown in the status
 * text. Key presses are ignored while locked out or while a check is running. IconButtonKey draws
 * each key as an equal-width circular button in its row.
 */
package com.example.test

import android.util.Log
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
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * onUnlock is awaited inside the screen's coroutine scope and returns true to accept the PIN.
 * onLogout is reached from two places: the cancel button and the ninth or later failed check.
 */
@Composable
fun PinLockScreen(
    onUnlock: suspend (String) -> Boolean,
    onSuccess: () -> Unit,
    onLogout: () -> Unit
) {
    val darkGreen = Color(0xFF013220)
    val lightGreenBg = Color(0xFFF1F6F2)
    val textDark = Color(0xFF1B2559)
    val alertRed = Color(0xFFFF5656)

    // pin, isError and isLoading use plain remember, so they reset when the activity is recreated.
    // failedAttempts and lockUntil use rememberSaveable, so an active lockout and the failure
    // count survive recreation.
    var pin by remember { mutableStateOf("") }
    var isError by remember { mutableStateOf(false) }
    var isLoading by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val maxPinLength = 4

    // States for brute force protection
    var failedAttempts by rememberSaveable { mutableIntStateOf(0) }
    // lockUntil is an epoch time in milliseconds. Zero means no lockout, because any current time
    // is already past it.
    var lockUntil by rememberSaveable { mutableLongStateOf(0L) }
    // cooldownSeconds only drives the displayed text. The key handler checks lockUntil against the
    // clock directly.
    var cooldownSeconds by remember { mutableIntStateOf(0) }

    // The effect restarts whenever lockUntil changes, and it stops when the deadline has passed.
    LaunchedEffect(lockUntil) {
        while (lockUntil > System.currentTimeMillis()) {
            // The +1 rounds the remaining time up. For example, 9998 ms left gives 9+1=10, and 500
            // ms left gives 0+1=1, so the display never reads 0 while the keys are still locked.
            cooldownSeconds = ((lockUntil - System.currentTimeMillis()) / 1000).toInt() + 1
            delay(1000L)
        }
        // This also runs at once when a success sets lockUntil to 0, because the restarted loop's
        // condition is false on entry.
        cooldownSeconds = 0
    }

    // Centered vertical column
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .padding(24.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Top Header Section
        Column(
            modifier = Modifier.padding(top = 48.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "QUICKTILL",
                color = darkGreen,
                fontSize = 36.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 3.sp
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = "Smart POS & Business Platform",
                color = Color(0xFF8F9BBA),
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(36.dp))
            Text(
                text = "Session Locked",
                color = textDark,
                fontSize = 24.sp,
                fontWeight = FontWeight.ExtraBold
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = when {
                    // The cooldown message takes priority over the loading and error messages. The
                    // red colour applies to both the error and cooldown states.
                    cooldownSeconds > 0 -> "Too many attempts. Wait " + cooldownSeconds.toString() + "s"
                    isLoading -> "Checking terminal credentials..."
                    isError -> "Incorrect security PIN"
                    else -> "Enter terminal PIN to continue"
                },
                color = if (isError || cooldownSeconds > 0) alertRed else Color(0xFF8F9BBA),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }

        // PIN Indicators row
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            for (index in 0 until maxPinLength) {
                // Dots fill left to right by PIN length, so "12" fills indices 0 and 1. When
                // isError is set, all four dots turn red regardless of fill.
                val isFilled = pin.length > index
                val dotColor = when {
                    isError -> alertRed
                    isFilled -> darkGreen
                    else -> darkGreen.copy(alpha = 0.1f)
                }
                Box(
                    modifier = Modifier
                        .padding(horizontal = 12.dp)
                        .size(16.dp)
                        .background(dotColor, CircleShape)
                )
            }
        }

        // Numpad grid with circular keys
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.padding(bottom = 24.dp)
        ) {
            val rows = listOf(
                listOf("1", "2", "3"),
                listOf("4", "5", "6"),
                listOf("7", "8", "9"),
                listOf("Clear", "0", "\u232b")
            )

            for (row in rows) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    for (key in row) {
                        // The handler is cached per key. It still sees current values because pin,
                        // isError, isLoading and lockUntil are delegated state, and reads go
                        // through the state objects rather than captured copies.
                        val onKeyClick = remember(key, scope, onUnlock, onSuccess, onLogout) {
                            fun() {
                                // This check uses the live clock rather than cooldownSeconds, so
                                // keys unlock exactly at the deadline. Presses during an in-flight
                                // check are dropped as well.
                                if (System.currentTimeMillis() < lockUntil || isLoading) {
                                    return
                                }

                                // Any accepted key clears the error, so the dots and status text
                                // return to normal as soon as typing resumes.
                                isError = false
                                if (key == "Clear") {
                                    pin = ""
                                } else if (key == "\u232b") { // Backspace
                                    if (pin.isNotEmpty()) {
                                        pin = pin.dropLast(1)
                                    }
                                } else {
                                    // Digits beyond four are ignored. Only the press that brings
                                    // the length to exactly four starts a check.
                                    if (pin.length < maxPinLength) {
                                        pin += key
                                        // If PIN length reaches max limit, automatically check credentials
                                        if (pin.length == maxPinLength) {
                                            scope.launch {
                                                // The flag is tested again inside the coroutine
                                                // before it is set. Setting it blocks further key
                                                // presses until the check finishes.
                                                if (isLoading) return@launch
                                                isLoading = true
                                                val success = onUnlock(pin)
                                                if (success) {
                                                    // Verify successful - reset counts, clear states, and unlock terminal
                                                    failedAttempts = 0
                                                    // Setting lockUntil to 0 restarts the countdown
                                                    // effect, which then exits immediately.
                                                    lockUntil = 0L
                                                    cooldownSeconds = 0
                                                    isError = false
                                                    pin = ""
                                                    // onSuccess runs before isLoading is cleared, so
                                                    // keys stay blocked while the callback executes.
                                                    onSuccess()
                                                    isLoading = false
                                                } else {
                                                    isError = true
                                                    failedAttempts++
                                                    Log.d("PIN_SECURITY", "Failed attempts = " + failedAttempts.toString())

                                                    // The equality checks mean lockouts happen only at
                                                    // exactly 3 failures (10 s) and 6 failures (60 s).
                                                    // Failures 4, 5, 7 and 8 add no lock, and the ninth
                                                    // and every later failure call onLogout. The count
                                                    // is reset only by a successful unlock.
                                                    if (failedAttempts == 3) {
                                                        lockUntil = System.currentTimeMillis() + 10000L
                                                    } else if (failedAttempts == 6) {
                                                        lockUntil = System.currentTimeMillis() + 60000L
                                                    } else if (failedAttempts >= 9) {
                                                        // Log out after 9 failed attempts
                                                        onLogout()
                                                    }

                                                    // Leave error for a moment then clear PIN input
                                                    delay(400)
                                                    // After the 400 ms pause the dots empty and input is
                                                    // accepted again. isError stays true, so the error
                                                    // message remains until the next key press.
                                                    pin = ""
                                                    isLoading = false
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Each key gets its own cached handler.
                        IconButtonKey(
                            text = key,
                            onClick = onKeyClick
                        )
                    }
                }
            }

            // The cancel button calls onLogout directly, bypassing the lockout and loading checks,
            // so it works even during a cooldown.
            Spacer(modifier = Modifier.height(16.dp))
            // Cancel Action Button
            TextButton(
                onClick = onLogout,
                colors = ButtonDefaults.textButtonColors(
                    contentColor = alertRed
                )
            ) {
                Text("Cancel & Logout", fontSize = 14.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * The RowScope receiver lets weight(1f) split the row width equally among the three keys, while
 * the height stays fixed at 72 dp.
 */
@Composable
private fun RowScope.IconButtonKey(
    text: String,
    onClick: () -> Unit
) {
    val darkGreen = Color(0xFF013220)
    val lightGreenBg = Color(0xFFF1F6F2)
    val textDark = Color(0xFF1B2559)
    val alertRed = Color(0xFFFF5656)

    // Action keys are identified by the same label strings the click handler matches.
    val isActionKey = (text == "Clear" || text == "\u232b")

    Button(
        onClick = onClick,
        modifier = Modifier
            .weight(1f)
            .height(72.dp),
        shape = CircleShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = if (isActionKey) lightGreenBg.copy(alpha = 0.6f) else lightGreenBg,
            contentColor = textDark
        )
    ) {
        // Text colour is chosen per label: red for Clear, green for backspace, dark for digits.
        Text(
            text = text,
            fontSize = if (isActionKey) 16.sp else 24.sp,
            fontWeight = if (isActionKey) FontWeight.ExtraBold else FontWeight.Black,
            color = when (text) {
                "Clear" -> alertRed
                "\u232b" -> darkGreen
                else -> textDark
            },
            letterSpacing = if (isActionKey) 0.5.sp else TextUnit.Unspecified
        )
    }
}
