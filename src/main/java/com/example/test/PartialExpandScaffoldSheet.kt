/*
 * Suspends while the scaffold's bottom sheet settles at its partially expanded height.
 */
package com.example.test

import androidx.compose.material3.BottomSheetScaffoldState

suspend fun partialExpandScaffoldSheet(scaffoldState: BottomSheetScaffoldState) {
    scaffoldState.bottomSheetState.partialExpand()
}
