/*
 * Draws a full-width bottom bar with four labelled entries (Home, What's New, Settings, User),
 * each forwarding taps to a callback supplied by the caller. DashboardFooter holds no state of its
 * own, and which entry looks selected is fixed by the literal flags it passes. FooterIcon turns
 * that flag into one tint shared by the icon and label, and bolds the label when selected.
 */
package com.example.test

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun DashboardFooter(
    onHomeClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onWhatsNewClick: () -> Unit,
    onUserClick: () -> Unit
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = Color.White,
        shadowElevation = 20.dp
    ) {
        // The system navigation-bar inset is applied first, then the 10dp is added inside it.
        // SpaceAround gives each of the four entries equal space on both sides.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding() // Keeps it above the system buttons
                .padding(vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Home is the only entry passed true, so it always renders highlighted, whichever
            // callback has run.
            FooterIcon(Icons.Default.Home, "Home", true, onHomeClick)
            FooterIcon(Icons.Default.List, "What's New", false, onWhatsNewClick)
            FooterIcon(Icons.Default.Settings, "Settings", false, onSettingsClick)
            FooterIcon(Icons.Default.Person, "User", false, onUserClick)
        }
    }
}

@Composable
fun FooterIcon(
    icon: ImageVector,
    label: String,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // A single colour is computed once so the icon and its label can never disagree about the
    // selection state.
    val tint = if (isSelected) Color(0xFF10521E) else Color(0xFF94A3B8)

    // Clipping before clickable keeps the press ripple inside the 12dp rounded shape. Padding
    // after clickable makes the padded area part of the touch target.
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = icon,
            contentDescription = label,
            modifier = Modifier.size(26.dp),
            tint = tint
        )

        // Bold weight is a second cue for selection besides the tint.
        Text(
            text = label,
            color = tint,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
