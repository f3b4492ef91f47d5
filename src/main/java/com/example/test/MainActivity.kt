package com.example.test

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.flow.collectLatest

@Composable
fun ToastObserver(content: @Composable () -> Unit) {
    val context = LocalContext.current

    LaunchedEffect(Unit) {
        ToastManager.toastEvents.collectLatest { event ->
            val toastDuration = if (event.durationLong) {
                Toast.LENGTH_LONG
            } else {
                Toast.LENGTH_SHORT
            }

            Toast.makeText(
                context,
                event.message,
                toastDuration
            ).show()
        }
    }

    content()
}
