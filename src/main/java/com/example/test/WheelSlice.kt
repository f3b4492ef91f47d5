/*
 * Holds one wheel slice's display value, unit label, fill color and text color as an immutable
 * record.
 */
package com.example.test

import androidx.compose.ui.graphics.Color

data class WheelSlice(
    val value: String,
    val unit: String,
    val color: Color,
    val textColor: Color
)
