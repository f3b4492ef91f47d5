/*
 * Shows one stored shift record (user, terminal, opening balance and expected cash) next to a
 * duration string the caller has already formatted, and gives the user three ways out. The only
 * state held here is the sheet state. All data comes in as parameters, and every outcome goes back
 * through the callbacks. Whether the sheet stays on screen is up to the caller, because nothing
 * here records that it was dismissed.
 */
package com.example.test

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.HistoryToggleOff
import androidx.compose.material.icons.filled.SyncProblem
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Modal bottom sheet that lets the user resume or force-close an unclosed shift.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShiftRecoveryBottomSheet(
    shiftEntity: PosShiftEntity,
    shiftDuration: String,
    onResumeShift: () -> Unit,
    appCurrency: String,
    onForceCloseShift: () -> Unit,
    onDismissRequest: () -> Unit
) {
    // The palette is rebuilt on each recomposition. darkGreen colours the title, the runtime icon,
    // the amounts, the divider and the resume button. accentGreen tints only the header icon,
    // lightGreenBg fills the icon halo and the metrics card, and warningRed is used only by the
    // force-close button.
    val darkGreen = Color(0xFF013220)
    val lightGreenBg = Color(0xFFF1F6F2)
    val accentGreen = Color(0xFF4CAF50)
    val warningRed = Color(0xFFD32F2F)

    // With skipPartiallyExpanded = true the sheet opens straight to full expansion and never stops
    // at a half-height state. This keeps the action buttons at the bottom of the content reachable
    // without dragging the sheet up.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Rounded top corners for the bottom sheet
    val sheetShape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)

    // The same onDismissRequest is wired to swipe-down and scrim taps as to the "Dismiss for now"
    // button, so the caller receives one identical event for all three and cannot tell them apart.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        shape = sheetShape,
        containerColor = Color.White,
        dragHandle = {
            // Small pill drag handle
            Box(
                Modifier
                    .padding(vertical = 12.dp)
                    .width(44.dp)
                    .height(4.dp)
                    .background(Color(0xFFDCDCDC), RoundedCornerShape(2.dp))
            )
        }
    ) {
        // CenterHorizontally only visibly affects children narrower than the column, which in
        // practice is the TextButton at the end. The header, text, card and buttons all use
        // fillMaxWidth, so the header stays left-aligned through its own Row arrangement. The
        // 80.dp bottom padding is much larger than the other sides and leaves empty space under
        // the last button.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 20.dp, end = 20.dp, top = 8.dp, bottom = 80.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Header (Icon + Title + ID Pill) - Aligned Left!
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Circular halo container for the icon
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .background(
                            brush = Brush.radialGradient(
                                colors = listOf(lightGreenBg, Color.White)
                            ),
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // A null contentDescription makes the icon decorative, so screen readers skip
                    // it and announce the title text instead.
                    Icon(
                        imageVector = Icons.Default.SyncProblem,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = accentGreen
                    )
                }

                // Sets a fixed 14.dp gap between the 48.dp halo and the text column.
                Spacer(Modifier.width(14.dp))

                // Has no weight modifier, so this column takes only the width its content needs
                // after the icon and spacer.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Keeps the title and the ID capsule on one line, vertically centred against
                    // each other.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The negative letter spacing tightens the ExtraBold title by 0.3sp per
                        // character.
                        Text(
                            text = "Unclosed Shift Detected",
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.ExtraBold,
                            color = darkGreen,
                            letterSpacing = (-0.3).sp
                        )

                        Spacer(Modifier.width(8.dp))

                        // User id capsule tag
                        Box(
                            modifier = Modifier
                                .background(
                                    color = Color(0xFFE2E8F0),
                                    shape = RoundedCornerShape(6.dp)
                                )
                                .padding(horizontal = 6.dp, vertical = 2.dp)
                        ) {
                            // user_id is interpolated through its string form, so it appears
                            // exactly as the entity holds it; a value of 42 renders as "ID: 42".
                            Text(
                                text = "ID: ${shiftEntity.user_id}",
                                style = MaterialTheme.typography.labelSmall,
                                color = Color(0xFF475569),
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }

                    // terminal_id is interpolated the same way, with no formatting or fallback for
                    // empty values.
                    Text(
                        text = "Terminal ${shiftEntity.terminal_id} has an open runtime session.",
                        style = MaterialTheme.typography.bodySmall,
                        color = Color(0xFF64748B)
                    )
                }
            }

            Spacer(Modifier.height(14.dp))

            // Instructional Narrative Text
            Text(
                text = "It looks like a previous sales session/shift wasn't closed completely (this usually happens if the app closed unexpectedly or lost power). Please check the balances below before you continue:",
                style = MaterialTheme.typography.bodyMedium.copy(lineHeight = 18.sp),
                color = Color(0xFF475569),
                modifier = Modifier.fillMaxWidth()
            )

            Spacer(Modifier.height(14.dp))

            // Metrics info card
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = lightGreenBg,
                        shape = RoundedCornerShape(12.dp)
                    )
                    .padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Timer duration Row
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Groups the icon and label into one child, so the parent's SpaceBetween
                    // pushes the duration text to the right edge.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Icon(
                            imageVector = Icons.Default.HistoryToggleOff,
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = darkGreen
                        )
                        Spacer(Modifier.width(6.dp))
                        Text(
                            text = "Active Session Runtime",
                            style = MaterialTheme.typography.bodyMedium,
                            color = Color(0xFF475569)
                        )
                    }

                    // shiftDuration is displayed untouched, so its format is entirely the caller's
                    // choice.
                    Text(
                        text = shiftDuration,
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.Bold,
                        color = darkGreen
                    )
                }

                // The divider is darkGreen at 8% alpha, which gives a faint rule that matches the
                // card tint.
                Divider(
                    color = darkGreen.copy(alpha = 0.08f),
                    thickness = 1.dp
                )

                // Opening amount and Expected Balance comparison grid
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // Left column of the two-column grid; with SpaceBetween in the parent it sits
                    // flush against the card's left padding.
                    Column(horizontalAlignment = Alignment.Start) {
                        Text(
                            text = "Started (Float)",
                            style = MaterialTheme.typography.labelSmall,
                            color = Color(0xFF64748B)
                        )
                        // "%,.2f" formats with the default locale: grouping separators and exactly
                        // two decimals. In an English locale, 1234.5 becomes "1,234.50", shown
                        // after appCurrency and a space. opening_balance must be a floating or
                        // decimal number type, otherwise String.format throws
                        // IllegalFormatConversionException.
                        Text(
                            text = "$appCurrency ${String.format("%,.2f", shiftEntity.opening_balance)}",
                            style = MaterialTheme.typography.bodyMedium,
                            fontWeight = FontWeight.SemiBold,
                            color = darkGreen
                        )
                    }

                    // Alignment.End right-aligns the label and amount inside this column,
                    // mirroring the left column.
                    Column(horizontalAlignment = Alignment.End) {
                        Text(
                            text = "Expected Cash",
                            style = MaterialTheme.typography.labelSmall,
                            color = Color(0xFF64748B)
                        )
                        // Uses the same locale-dependent format and number-type requirement as the
                        // opening float. The Black weight makes this amount heavier than the
                        // SemiBold opening amount.
                        Text(
                            text = "$appCurrency ${String.format("%,.2f", shiftEntity.expected_cash)}",
                            style = MaterialTheme.typography.bodyMedium,
                            fontWeight = FontWeight.Black,
                            color = darkGreen
                        )
                    }
                }
            }

            // Each of the next two buttons runs its action callback before onDismissRequest. The
            // caller therefore learns which action was chosen before it is asked to hide the
            // sheet.
            Spacer(Modifier.height(20.dp))

            // Button 1: Resume / Recover Shift (Filled dark green pill)
            Button(
                onClick = {
                    onResumeShift()
                    onDismissRequest()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(46.dp),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = darkGreen
                )
            ) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                    // fontSize 15.sp overrides only the size from labelMedium and keeps its other
                    // style attributes. The text colour comes from the button's default content
                    // colour.
                    Text(
                        text = "Resume & Reconcile Float",
                        style = MaterialTheme.typography.labelMedium,
                        fontWeight = FontWeight.Bold,
                        fontSize = 15.sp
                    )
                }
            }

            // A 10.dp gap separates the two full-width 46.dp buttons.
            Spacer(Modifier.height(10.dp))

            // Button 2: Force Close / Abandon Shift (Red outlined pill)
            OutlinedButton(
                onClick = {
                    onForceCloseShift()
                    onDismissRequest()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(46.dp),
                shape = RoundedCornerShape(10.dp),
                border = BorderStroke(1.2.dp, warningRed.copy(alpha = 0.7f)),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = warningRed
                )
            ) {
                // The label is one sp smaller than the resume label. Its red colour comes from
                // contentColor in outlinedButtonColors, not from the Text itself.
                Text(
                    text = "Force Close Session (Abandon)",
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.Bold,
                    fontSize = 14.sp
                )
            }

            // A slightly larger gap sets the low-emphasis dismiss action apart from the two
            // actions above it.
            Spacer(Modifier.height(12.dp))

            // Only onDismissRequest runs here, so neither action callback fires and this screen
            // leaves the shift record as it is. wrapContentSize keeps the button as narrow as its
            // label, which lets the parent column centre it.
            TextButton(
                onClick = onDismissRequest,
                modifier = Modifier.wrapContentSize()
            ) {
                // TextAlign.Center only changes anything if the label wraps onto several lines. A
                // single-line label is centred by the button's own placement.
                Text(
                    text = "Dismiss for now",
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Medium,
                    color = Color(0xFF64748B),
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
