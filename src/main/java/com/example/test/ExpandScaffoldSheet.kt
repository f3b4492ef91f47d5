/*
 * Suspends while the scaffold's bottom sheet animates to its fully expanded state.
 */
package com.example.test

import androidx.compose.material3.BottomSheetScaffoldState

suspend fun expandScaffoldSheet(scaffoldState: BottomSheetScaffoldState) {
    scaffoldState.bottomSheetState.expand()
}
