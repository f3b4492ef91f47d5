/*
 * Shows stock actions for one StockWithBalance and collects manual balance adjustments.
 * WarehouseActionSheet opens a bottom sheet with the item's name, ID and remaining balance,
 * followed by six rows drawn by SheetActionOptionRow. Tapping a row reports that row's fixed
 * action code, together with the same item, through onActionSelected. StockAdjustmentDialog
 * gathers a signed delta and a remark, filters the delta as it is typed and checks it again before
 * enabling Save, then passes item ID, delta and remark to onSubmitAdjustment. Neither composable
 * changes stock data itself; callers act on the codes and callbacks and decide when the sheet or
 * dialog goes away.
 */
package com.example.test

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Archive
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.ReportProblem
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * ModalBottomSheet is an experimental Material3 API, so the opt-in is required here. Tapping a row
 * only calls onActionSelected and does not close the sheet by itself, so the caller must hide it
 * if the chosen action should replace it. Dragging the sheet down or tapping outside it calls
 * onDismissRequest instead.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WarehouseActionSheet(
    itemWithBalance: StockWithBalance,
    onDismissRequest: () -> Unit,
    onActionSelected: (String, StockWithBalance) -> Unit
) {
    // Shared by the header and by five of the six rows; the damage row passes its own red tint and
    // background pair.
    val darkGreen = Color(0xFF013220)
    val lightGreenBg = Color(0xFFF1F6F2)

    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        containerColor = Color.White,
        dragHandle = {
            BottomSheetDefaults.DragHandle()
        }
    ) {
        // navigationBarsPadding keeps the last row above the system navigation or gesture bar; the
        // 16dp spacer at the end adds further room below it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 8.dp)
                .navigationBarsPadding()
        ) {
            // Shows a generic label when itemName is null, so the header is never blank.
            Text(
                text = itemWithBalance.stock.itemName ?: "Inventory Asset",
                fontSize = 16.sp,
                fontWeight = FontWeight.ExtraBold,
                color = darkGreen
            )
            // Builds the detail line from itemId, remainingBalance and uom exactly as they are,
            // with no fallback applied, unlike the title above and the balance line in the dialog.
            Text(
                text = "ID: ${itemWithBalance.stock.itemId} • Available: ${itemWithBalance.remainingBalance} ${itemWithBalance.stock.uom}",
                fontSize = 12.sp,
                color = Color.Gray,
                modifier = Modifier.padding(bottom = 16.dp)
            )

            HorizontalDivider(color = Color(0xFFF1F5F9))
            Spacer(modifier = Modifier.height(8.dp))

            // 1. ADJUST BALANCE
            SheetActionOptionRow(
                icon = Icons.Default.Edit,
                title = "Adjust Stock Balance Level",
                subtitle = "Log incoming variance intake or shrinkage manually",
                tint = darkGreen,
                bg = lightGreenBg,
                onClick = { onActionSelected("ADJUST", itemWithBalance) }
            )

            // 2. DAMAGED / BROKEN
            SheetActionOptionRow(
                icon = Icons.Default.ReportProblem,
                title = "Log Damaged / Broken Stock",
                subtitle = "Record broken or expired units as inventory deductions",
                tint = Color(0xFFFF5656),
                bg = Color(0xFFFFF2F2),
                onClick = { onActionSelected("DAMAGE", itemWithBalance) }
            )

            // 3. AUDIT LEDGER
            SheetActionOptionRow(
                icon = Icons.Default.BarChart,
                title = "Run Ledger Performance Audit",
                subtitle = "Review operational flow records for this product",
                tint = darkGreen,
                bg = lightGreenBg,
                onClick = { onActionSelected("AUDIT", itemWithBalance) }
            )

            // 4. STOCK MOVEMENT HISTORY
            SheetActionOptionRow(
                icon = Icons.Default.History,
                title = "View Stock Movement History",
                subtitle = "Audit complete stock-in intake, distribution, and transfers",
                tint = darkGreen,
                bg = lightGreenBg,
                onClick = { onActionSelected("HISTORY", itemWithBalance) }
            )

            // 5. EXHAUSTED STOCK ARCHIVE
            SheetActionOptionRow(
                icon = Icons.Default.Archive,
                title = "View Exhausted Stock Archive",
                subtitle = "Review depleted batches fully moved out to branches",
                tint = darkGreen,
                bg = lightGreenBg,
                onClick = { onActionSelected("ARCHIVE", itemWithBalance) }
            )

            // 6. PRINT ASSET SLIP
            SheetActionOptionRow(
                icon = Icons.Default.Print,
                title = "Print Product Asset Slip",
                subtitle = "Generate dynamic thermal shelf label tags",
                tint = darkGreen,
                bg = lightGreenBg,
                onClick = { onActionSelected("PRINT", itemWithBalance) }
            )

            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

/**
 * Draws one full-width tappable action row. The tint colors both the icon and the title, and the
 * bg color fills only the rounded tile behind the icon.
 */
@Composable
fun SheetActionOptionRow(
    icon: ImageVector,
    title: String,
    subtitle: String,
    tint: Color,
    bg: Color,
    onClick: () -> Unit
) {
    // clickable comes before padding in the chain, so the 12dp of vertical padding is part of the
    // touch area and the whole row height responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // A fixed 36dp tile with the 18dp icon centred inside it, so every row's text starts at
        // the same horizontal position.
        Box(
            modifier = Modifier
                .size(36.dp)
                .background(bg, RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center
        ) {
            // With contentDescription null, screen readers skip the icon and rely on the title and
            // subtitle text.
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = tint,
                modifier = Modifier.size(18.dp)
            )
        }
        Spacer(modifier = Modifier.width(14.dp))
        Column {
            Text(
                text = title,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                color = tint
            )
            Text(
                text = subtitle,
                fontSize = 11.sp,
                color = Color.Gray
            )
        }
    }
}

// 3. ADJUSTMENT INPUT DIALOG FEATURE PANEL
@Composable
fun StockAdjustmentDialog(
    itemWithBalance: StockWithBalance,
    currentUserId: Int,
    onDismiss: () -> Unit,
    onSubmitAdjustment: (itemId: Int, delta: Double, reason: String) -> Unit
) {
    val darkGreen = Color(0xFF013220)
    // Holds the raw typed text rather than a number, so partial entries such as "-" or "12." can
    // stay on screen while the user is still typing.
    var quantityInput by remember { mutableStateOf("") }
    // Prefilled with a default remark, which is submitted unchanged if the user does not edit it.
    var adjustmentReason by remember { mutableStateOf("Manual Audit Variance") }
    // Once set, this locks the outside-dismiss, the Save button and the Cancel button. Nothing in
    // this composable clears it again, so the caller is expected to remove the dialog after
    // handling the submission.
    var isSubmitting by remember { mutableStateOf(false) }

    // Allows an optional sign, digits, at most one dot, and then more digits. Every part is
    // optional, so it matches "", "-", "." and "-12.5" but rejects "1.2.3", "1e5" and letters.
    val numericRegex = remember { Regex("^[-+]?[0-9]*\\.?[0-9]*$") }

    // Back presses and outside taps are ignored while a submission is in progress.
    AlertDialog(
        onDismissRequest = { if (!isSubmitting) onDismiss() },
        title = {
            Text(
                text = "Adjust: ${itemWithBalance.stock.itemName ?: "Inventory Asset"}",
                fontWeight = FontWeight.Bold,
                color = darkGreen,
                fontSize = 16.sp
            )
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Shows the balance before the adjustment is applied; a null uom is replaced with
                // an empty string.
                Text(
                    text = "Current Tracked Balance: ${itemWithBalance.remainingBalance} ${itemWithBalance.stock.uom ?: ""}",
                    fontSize = 12.sp,
                    color = Color.Gray
                )

                // KeyboardType.Text leaves the sign keys available, while onValueChange below
                // decides which text is accepted.
                OutlinedTextField(
                    value = quantityInput,
                    onValueChange = { input ->
                        if (input.isEmpty() || input == "-" || input == "+" || numericRegex.matches(input)) {
                            quantityInput = input
                        }
                    },
                    label = { Text("Adjustment Delta Quantity") },
                    placeholder = { Text("e.g. 50 for intake, or -15.5 for shrinkage") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                    modifier = Modifier.fillMaxWidth(),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = darkGreen,
                        focusedLabelColor = darkGreen,
                        cursorColor = darkGreen
                    )
                )

                // Takes any text, including an empty string, and passes it on to
                // onSubmitAdjustment as typed.
                OutlinedTextField(
                    value = adjustmentReason,
                    onValueChange = { adjustmentReason = it },
                    label = { Text("Audit Variance Remark") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = darkGreen,
                        focusedLabelColor = darkGreen,
                        cursorColor = darkGreen
                    )
                )
            }
        },
        confirmButton = {
            val parsedQty = quantityInput.toDoubleOrNull()
            val isValidAmount = parsedQty != null && parsedQty != 0.0

            Button(
                enabled = isValidAmount && !isSubmitting,
                onClick = {
                    if (parsedQty != null) {
                        // Set before the callback runs, so the button disables itself and shows
                        // the spinner from the next recomposition onward, which blocks a second
                        // tap from submitting the delta twice.
                        isSubmitting = true
                        // A null itemId is sent as 0. The delta is the signed number as typed; for
                        // example, "-15.5" sends -15.5, and the caller is left to apply it to the
                        // balance.
                        onSubmitAdjustment(
                            itemWithBalance.stock.itemId ?: 0,
                            parsedQty,
                            adjustmentReason
                        )
                    }
                },
                colors = ButtonDefaults.buttonColors(containerColor = darkGreen, disabledContainerColor = Color(0xFFE2E8F0))
            ) {
                // While submitting, the spinner takes the place of the label inside the disabled
                // button.
                if (isSubmitting) {
                    CircularProgressIndicator(modifier = Modifier.size(16.dp), color = Color.White, strokeWidth = 2.dp)
                } else {
                    Text("Save Changes", fontWeight = FontWeight.Bold)
                }
            }
        },
        dismissButton = {
            TextButton(enabled = !isSubmitting, onClick = onDismiss) {
                // Cancel is disabled during submission, matching the guard on onDismissRequest.
                Text("Cancel")
            }
        },
        containerColor = Color.White
    )
}
