/*
 * Holds one report entry for Compose display: id, title, subtitle, icon, and optional colors that
 * default to null.
 */
package com.example.test

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class ReportItemData(
    val id: String,
    val title: String,
    val subtitle: String,
    val icon: ImageVector,
    val badgeColor: Color? = null,
    val iconTint: Color? = null,
)
