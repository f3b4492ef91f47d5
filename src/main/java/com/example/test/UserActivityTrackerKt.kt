/*
 * Reports every pointer event on the modified element to a callback as user activity.
 */
package com.example.test

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput

fun Modifier.trackUserActivity(onActivity: () -> Unit): Modifier {
    return this.pointerInput(Unit) {
        awaitPointerEventScope {
            // The loop ends only when the pointer input scope is cancelled.
            while (true) {
                awaitPointerEvent()
                onActivity()
            }
        }
    }
}
