/*
 * Process-wide toast channel: callers emit events through show or its typed helpers, and
 * collectors read them from toastEvents; with no replay, events emitted while nobody collects are
 * lost.
 */
package com.example.test

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

@Suppress("unused")
object ToastManager {

    /**
     * Five extra slots let tryEmit succeed while collectors lag; once five are pending, tryEmit
     * returns false.
     */
    private val _toastEvents = MutableSharedFlow<ToastEvent>(extraBufferCapacity = 5)
    val toastEvents: SharedFlow<ToastEvent> = _toastEvents.asSharedFlow()

    fun show(
        message: String,
        type: ToastType = ToastType.INFO,
        durationLong: Boolean = false
    ) {
        // The tryEmit result is ignored, so dropped toasts go unreported; it never suspends, so
        // show works outside coroutines.
        _toastEvents.tryEmit(
            ToastEvent(
                message = message,
                type = type,
                durationLong = durationLong
            )
        )
    }

    // Shorthand helpers
    fun success(message: String) = show(message, ToastType.SUCCESS)
    fun error(message: String) = show(message, ToastType.ERROR)
    fun info(message: String) = show(message, ToastType.INFO)
    fun warning(message: String) = show(message, ToastType.WARNING)
}
