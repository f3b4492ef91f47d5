/*
 * Suspends until the given drawer finishes animating closed, so call it from a coroutine.
 */
package com.example.test

import androidx.compose.material3.DrawerState

suspend fun closeHistoryDrawer(state: DrawerState) {
    state.close()
}
