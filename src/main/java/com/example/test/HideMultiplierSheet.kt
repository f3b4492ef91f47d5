/*
 * Suspends while the given sheet animates to its hidden state, so call it from a coroutine.
 */
package com.example.test

import androidx.compose.material3.SheetState

suspend fun hideMultiplierSheet(sheetState: SheetState) {
    sheetState.hide()
}
