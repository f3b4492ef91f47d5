/*
 * One toast request, by default an INFO toast with durationLong false.
 */
package com.example.test

data class ToastEvent(
    val message: String,
    val type: ToastType = ToastType.INFO,
    val durationLong: Boolean = false
)
