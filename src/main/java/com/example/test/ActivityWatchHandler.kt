package com.example.test

import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.activityWatchHandler(sessionManager: SessionManager) {
    awaitPointerEventScope {
        // Every pointer event, seen in the initial pass, counts as user activity.
        while (true) {
            // The Initial pass sees events before child handlers, so taps on buttons still count.
            awaitPointerEvent(PointerEventPass.Initial)
            sessionManager.updateActivity()
        }
    }
}
