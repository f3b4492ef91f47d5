/*
 * Holds one dashboard tile's text, Compose icon and color.
 */
package com.example.test

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class DashboardCard(val id: String, val name: String, val desc: String, val icon: ImageVector, val color: Color)
