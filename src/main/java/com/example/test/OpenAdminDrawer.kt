/*
 * Suspends until the given drawer finishes animating to its open state.
 */
package com.example.test

import androidx.compose.material3.DrawerState

suspend fun openAdminDrawer(state: DrawerState) {
    state.open()
}
