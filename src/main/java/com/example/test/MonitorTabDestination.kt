/*
 * Lists the monitor screen's tabs, each with a label, an icon and an optional feature key.
 */
package com.example.test

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Analytics
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.NewReleases
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * requiredFeature defaults to null, so entries that pass only two arguments carry no feature key.
 */
enum class MonitorTabDestination(
    val label: String,
    val icon: ImageVector,
    val requiredFeature: String? = null
) {
    DASHBOARD("Home", Icons.Default.GridView),
    /**
     * MONITOR, ITEMS and USER are the only entries with a feature key.
     */
    MONITOR("Monitor", Icons.Default.Analytics, "sales_monitoring_center"),
    ITEMS("Items", Icons.Default.Category, "inventory_management"),
    WHATS_NEW("Whats New", Icons.Default.NewReleases),
    USER("Staff", Icons.Default.Person, "manage_staff"),
    SETTINGS("Settings", Icons.Default.Settings),
    
}
