/*
 * Defines the fixed set of dashboard cards, a helper that plays a short sound by type name, and a
 * conversion from an auth payload to a User. The sound helper resolves raw resources by name at
 * runtime. The conversion fills every missing payload field from the caller's login input or a
 * fixed default, and stamps the moment of conversion.
 */
package com.example.test

import android.content.Context
import android.media.MediaPlayer
import android.text.format.DateFormat
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBox
import androidx.compose.material.icons.filled.Analytics
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ListAlt
import androidx.compose.material.icons.filled.Paid
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.ui.graphics.Color

/**
 * Six cards, each with an icon and an ARGB colour literal.
 */
val APP_MENU_ITEMS = listOf(
    DashboardCard("pos", "Sales & POS", "Selling Point | POS", Icons.Default.ShoppingCart, Color(0xFFE53935)),
    DashboardCard("monitor", "Sales Monitor", "Monitoring Room", Icons.Default.Analytics, Color(0xFF1E88E5)),
    DashboardCard("staff", "Staff Manager", "Management", Icons.Default.AccountBox, Color(0xFFFB8C00)),
    DashboardCard("inventory", "Items", "Stock & Inventory", Icons.Default.ListAlt, Color(0xFF3949AB)),
    DashboardCard("attendance", "Attendance", "Daily Records", Icons.Default.CheckCircle, Color(0xFF43A047)),
    DashboardCard("finance", "Payment Center", "Payments", Icons.Default.Paid, Color(0xFF00ACC1))
)

fun playAudio(context: Context, type: String) {
    // getIdentifier returns 0 when no raw resource has that name, so an unknown type and a missing
    // sound file both end at 0.
    val resId = when (type) {
        "pop" -> context.resources.getIdentifier("correct", "raw", context.packageName)
        "boing" -> context.resources.getIdentifier("wrong", "raw", context.packageName)
        "cheer" -> context.resources.getIdentifier("celebration", "raw", context.packageName)
        else -> 0
    }
    // A zero id skips playback entirely.
    if (resId != 0) {
        val mp = MediaPlayer.create(context, resId)
        // MediaPlayer.create can return null, hence the safe calls; each player releases itself
        // once it finishes.
        mp?.setOnCompletionListener { it.release() }
        mp?.start()
    }
}

fun AuthPayload.toUser(originalEmail: String?, originalPass: String?): User {
    // Formatted in the device's local time zone.
    val currentTimestamp = DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()).toString()
    // Null when no password was supplied, so password falls back to an empty string.
    val passHash = originalPass?.let { SecurityUtils.hashPassword(it) }
    return User(
        userId = this.userId,
        orgId = this.orgId,
        branchId = this.branchId,
        fullName = this.fullName ?: "User",
        email = this.email ?: originalEmail ?: "",
        password = passHash ?: "",
        screen_pin = this.screenPin ?: passHash ?: "",
        phone = this.phone,
        profilePic = this.profilePic,
        isActive = this.isActive,
        isSuspended = this.isSuspended ?: 0,
        isDeleted = this.isDeleted ?: 0,
        roleId = this.roleDetails?.roleId ?: 0,
        syncSecretKey = this.syncSecretKey,
        keyExpiresAt = this.keyExpiresAt,
        onboardingToken = this.onboardingToken,
        isPinChanged = this.isPinChanged,
        last_verified_at = currentTimestamp
    )
}
