/*
 * Shows a bottom-sheet panel for one shift and lets the user run actions on it. The shift is
 * looked up by `shiftToken` in the view model's live `allShiftsHistory` list, so the panel redraws
 * whenever that list emits. The receipt action calls `fetchRemoteReceiptsForShift` with the
 * shift's token and passes the result to `printShiftClosingReport`, then closes the sheet. Every
 * action row is drawn by `ActionRowButton`, and each row ends by calling `onDismiss`.
 */
package com.example.test

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

// --- SESSION CONTROLS PANEL WITH REPORT PRINTING ACTIONS ---
@Composable
fun SessionDetailsSheetContent(
    shiftToken: String,
    posViewModel: PosViewModel,
    onDismiss: () -> Unit
) {
    // This fixed palette is built again on each recomposition and shared by the status card, badge
    // and action rows below.
    val darkGreen = Color(0xFF013220)
    val lightGreenBg = Color(0xFFF1F6F2)
    val accentGreen = Color(0xFF4CAF50)
    val navyText = Color(0xFF1B2559)
    val mutedGray = Color(0xFF8F9BBA)
    val alertRed = Color(0xFFE53935)

    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Kept with remember so it survives recomposition; while it is true, the receipt row shows its
    // downloading labels and ignores further taps.
    var isDownloadingReceipts by remember { mutableStateOf(false) }

    // Collecting the flow as state makes this composable recompose whenever the shift history list
    // changes.
    val liveShifts by posViewModel.allShiftsHistory.collectAsState()

    // The lookup only reruns when the list or the token changes; if tokens repeat, find returns
    // the first matching shift.
    val session = remember(liveShifts, shiftToken) {
        liveShifts.find { it.local_shift_token == shiftToken }
    }

    // An empty history or an unknown token gives null, so only the placeholder is drawn and the
    // function returns before any actions exist.
    if (session == null) {
        Box(modifier = Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
            Text("Session details not found locally.", color = mutedGray)
        }
        return
    }

    // Only the exact value 1 counts as disputed; any other value shows the plain status instead of
    // the badge.
    val isDisputed = session.dispute_flag == 1

    // The padding sits before verticalScroll, so it stays fixed outside the scrolling content and
    // the navigation-bar inset is applied first.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 24.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(20.dp)
    ) {
        // 1. Header Overview Summary
        Column {
            Text("Shift Operations Panel", color = navyText, fontSize = 18.sp, fontWeight = FontWeight.Black)
            Text("Perform operational system verification audits", color = mutedGray, fontSize = 12.sp)
        }

        // Status Card
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = lightGreenBg)
        ) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text("Terminal: ${session.terminal_id}", color = navyText, fontSize = 16.sp, fontWeight = FontWeight.Black)

                    // The badge background uses the same hue as its text at low alpha, for example
                    // red at 0.15 for a disputed shift and dark green at 0.12 otherwise.
                    Box(
                        modifier = Modifier
                            .background(if (isDisputed) alertRed.copy(alpha = 0.15f) else darkGreen.copy(alpha = 0.12f), shape = RoundedCornerShape(8.dp))
                            .padding(horizontal = 10.dp, vertical = 4.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The status string is upper-cased for display, so "open" is shown as
                        // "OPEN".
                        Text(
                            text = if (isDisputed) "DISPUTED" else session.status.uppercase(),
                            color = if (isDisputed) alertRed else darkGreen,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Black
                        )
                    }
                }
                Text("Cashier Reference ID: #${session.user_id}", color = navyText.copy(alpha = 0.8f), fontSize = 13.sp, fontWeight = FontWeight.Medium)
                // Monospace keeps the token's characters evenly spaced so it is easier to read and
                // compare.
                Text("Token: ${session.local_shift_token}", color = mutedGray, fontSize = 11.sp, fontFamily = FontFamily.Monospace)
            }
        }

        // Sub-Section Actions
        Text("AVAILABLE MANAGEMENT OPERATIONS", modifier = Modifier.padding(start = 4.dp), color = mutedGray, fontSize = 11.sp, fontWeight = FontWeight.Bold)

        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {

            // Trigger Audit action
            ActionRowButton(
                title = "Request Audit Re-verification Report",
                subtitle = "Force gateway system mismatch checks and query cloud entries.",
                icon = Icons.Filled.Refresh,
                iconTint = darkGreen,
                onClick = {
                    scope.launch {
                        // Tapping this row only runs onDismiss, sent through the composition's
                        // coroutine scope.
                        onDismiss()
                    }
                }
            )

            // Receipt download and report printing action
            ActionRowButton(
                title = if (isDownloadingReceipts) "Fetching Remote Receipts..." else "Download Z-Report Receipt Summary",
                subtitle = if (isDownloadingReceipts) "Downloading server transaction stream..." else "Compile operational matrix lines down into shareable text metrics.",
                icon = if (isDownloadingReceipts) Icons.Filled.CloudDownload else Icons.Filled.Share,
                iconTint = if (isDownloadingReceipts) accentGreen else darkGreen,
                onClick = {
                    if (!isDownloadingReceipts) {
                        // The coroutine belongs to rememberCoroutineScope, so it is cancelled if
                        // this sheet leaves composition before the fetch and print finish.
                        scope.launch {
                            // The flag is set before the fetch starts, so the next recomposition
                            // swaps in the download title, subtitle, cloud icon and accent tint.
                            isDownloadingReceipts = true
                            // Fetch the remote receipts recorded for this shift
                            val remoteReceiptsList = posViewModel.fetchRemoteReceiptsForShift(session.local_shift_token)

                            // Print the shift closing report
                            printShiftClosingReport(
                                context,
                                session,
                                remoteReceiptsList,
                                "Cashier #${session.user_id}"
                            )
                            // This line runs only if the fetch and the print both return normally;
                            // an exception leaves the flag true and skips the dismissal.
                            isDownloadingReceipts = false
                            onDismiss() // close the sheet once printing is done
                        }
                    }
                }
            )

            // Trigger Dispute / Handover override
            if (session.dispute_flag == 0) {
                // This row is shown only when dispute_flag is exactly 0, so a value such as 2
                // shows neither the disputed badge nor this action.
                ActionRowButton(
                    title = "Flag Operational Reconciliation Dispute",
                    subtitle = "Isolate variance differences to manually initiate handover logs.",
                    icon = Icons.Filled.Warning,
                    iconTint = alertRed,
                    containerBg = alertRed.copy(alpha = 0.05f),
                    onClick = {
                        onDismiss()
                    }
                )
            }
        }
    }
}

// Clickable action row with an icon, a title and a subtitle
@Composable
fun ActionRowButton(
    title: String,
    subtitle: String,
    icon: ImageVector,
    iconTint: Color,
    containerBg: Color = Color(0xFFF8FAFC),
    onClick: () -> Unit
) {
    // The modifier order matters: background is drawn first, clickable comes before padding so the
    // whole padded, rounded area takes taps, and padding then insets the content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(containerBg, RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 40dp white tile holds a 20dp icon centred inside it, which leaves a 10dp margin on
        // each side.
        Box(
            modifier = Modifier.size(40.dp).background(Color.White, RoundedCornerShape(10.dp)),
            contentAlignment = Alignment.Center
        ) {
            // The icon has no content description because the title text next to it carries the
            // meaning for accessibility.
            Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = iconTint)
        }

        // With weight 1f the text column takes all the width the icon tile and chevron leave, so
        // long subtitles wrap and the chevron stays at the right edge.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(title, color = Color(0xFF1B2559), fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text(subtitle, color = Color(0xFF8F9BBA), fontSize = 11.sp, lineHeight = 14.sp)
        }

        // The trailing chevron reuses the subtitle grey at 0.6 alpha and is decorative only.
        Icon(Icons.Filled.KeyboardArrowRight, contentDescription = null, tint = Color(0xFF8F9BBA).copy(alpha = 0.6f))
    }
}
