/*
 * Draws a white outlined notification bell with a red count badge that appears only when
 * unreadCount is above zero. Zero or negative counts draw no badge, counts from 1 to 99 show the
 * number, and larger counts are capped at the text "99+", so 150 shows "99+".
 */
package com.example.test

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A Material Design 3 Badged Box menu notification icon.
 * @param unreadCount is the unread notification count.
 */
@Composable
fun MenuNotificationIcon(
    unreadCount: Int,
    modifier: Modifier = Modifier
) {
    // The 4.dp padding is appended after the caller's modifier, so it sits inside any size or
    // padding the caller sets.
    BadgedBox(
        badge = {
            if (unreadCount > 0) {
                Badge(
                    containerColor = Color(0xFFFA3E3E),
                    contentColor = Color.White
                ) {
                    // Extra horizontal padding keeps the badge wide enough for multi-digit text
                    // like "99+".
                    Text(
                        text = if (unreadCount > 99) "99+" else unreadCount.toString(),
                        modifier = Modifier.padding(horizontal = 4.dp),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        },
        modifier = modifier.padding(4.dp)
    ) {
        // The tint is fixed to white rather than taken from the theme's content colour.
        Icon(
            imageVector = Icons.Outlined.Notifications,
            contentDescription = "Notifications",
            tint = Color.White
        )
    }
}
