/*
 * Shows a modal bottom sheet for recording damaged stock against one item, and returns a quantity
 * and a reason only after both pass validation. The quantity text, reason text and one shared
 * error message live in remembered state inside this composable, so they reset when the sheet
 * leaves composition. Each keystroke in the quantity field re-checks it against the item's
 * remaining balance. The confirm click checks it again and then checks the reason. The confirm
 * button's enabled flag and both fields' error highlights read the same state, and dismissing the
 * sheet only calls onDismiss.
 */
package com.example.test

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The caller receives the quantity exactly as typed, still a string, and the reason trimmed, so it
 * must parse the quantity itself. The sheet never closes itself after a confirm, so hiding it is
 * the caller's job.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LogDamageBottomSheet(
    itemWithBalance: StockWithBalance,
    onDismiss: () -> Unit,
    onConfirmDamage: (qtyStr: String, reason: String) -> Unit
) {
    val item = itemWithBalance.stock
    // Both validation passes compare against this value, and the error messages embed it, so a
    // stale balance here would let the user debit more stock than is left.
    val maxAvailable = itemWithBalance.remainingBalance

    // Form state kept locally in the sheet
    var damageQty by remember { mutableStateOf("") }
    var damageReason by remember { mutableStateOf("") }
    // A single error slot is shared by live quantity validation and confirm-time checks. While it
    // is non-null, the quantity field turns red, the reason field's highlight is suppressed, and
    // the confirm button is disabled. Only the quantity field's onValueChange ever sets it back to
    // null.
    var inputError by remember { mutableStateOf<String?>(null) }

    val darkGreen = Color(0xFF013220)
    val lightGreenBg = Color(0xFFF1F6F2)
    // This red also marks an empty balance, the error text and a full character counter.
    val alertRedBorder = Color(0xFFE53E3E)

    // Shared colors for both text fields
    val standardFieldColors = OutlinedTextFieldDefaults.colors(
        focusedTextColor = Color.Black,
        unfocusedTextColor = Color.Black,
        focusedContainerColor = Color.White,
        unfocusedContainerColor = Color.White,
        errorCursorColor = alertRedBorder,
        focusedBorderColor = darkGreen,
        unfocusedBorderColor = darkGreen.copy(alpha = 0.08f),
        errorBorderColor = alertRedBorder,
        focusedLabelColor = darkGreen,
        unfocusedLabelColor = darkGreen.copy(alpha = 0.4f),
        errorLabelColor = alertRedBorder
    )

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = Color.White,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(start = 24.dp, end = 24.dp, bottom = 24.dp)
        ) {
            // Header
            Text(
                text = "Log Damaged Product",
                color = darkGreen,
                fontSize = 18.sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = 0.2.sp
            )

            // A null name falls back to a fixed label rather than leaving the line blank.
            Text(
                text = item.itemName ?: "Unknown Item",
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                color = darkGreen.copy(alpha = 0.6f),
                modifier = Modifier.padding(top = 2.dp)
            )

            Spacer(modifier = Modifier.height(16.dp))

            // 1. Available balance row
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(lightGreenBg, RoundedCornerShape(16.dp))
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Live Warehouse Balance:",
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    color = darkGreen
                )
                // A missing unit of measure falls back to "Units". The amount turns red when the
                // balance is zero or below.
                Text(
                    text = "${maxAvailable} ${item.uom ?: "Units"}",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Black,
                    color = if (maxAvailable <= 0) alertRedBorder else darkGreen
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            // 2. Quantity Damaged Field
            Column(modifier = Modifier.fillMaxWidth()) {
                OutlinedTextField(
                    value = damageQty,
                    onValueChange = { input ->
                        // Cap the input at 12 characters
                        if (input.length <= 12) {
                            damageQty = input
                            // Live dynamic validation
                            val parsedValue = input.toDoubleOrNull()
                            // Branches are tried in order. With a balance of 10: "abc" gives the
                            // numeric message, "0" gives the zero message, "12" gives the
                            // over-balance message, and "" or "7" clears the error. An empty field
                            // is therefore not an error here, but the button still stays disabled.
                            inputError = when {
                                parsedValue == null && input.isNotEmpty() -> "Please enter a valid numeric amount"
                                parsedValue != null && parsedValue <= 0 -> "Quantity must be greater than zero"
                                parsedValue != null && parsedValue > maxAvailable -> "Cannot log more than $maxAvailable available units"
                                else -> null
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Quantity Damaged *", fontWeight = FontWeight.Bold) },
                    placeholder = { Text("E.g. 5") },
                    isError = inputError != null,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    shape = RoundedCornerShape(16.dp),
                    colors = standardFieldColors
                )

                // Only one message can show, and it always appears under the quantity field, even
                // when the confirm check is complaining about the reason.
                inputError?.let { error ->
                    Text(
                        text = error,
                        color = alertRedBorder,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(top = 4.dp, start = 8.dp)
                    )
                }
            }

            Spacer(modifier = Modifier.height(14.dp))

            // 3. Damage Reason Input Field
            Column(modifier = Modifier.fillMaxWidth()) {
                // The reason field turns red only when the quantity has no error, the reason is
                // blank and some quantity has been typed, so at most one field is highlighted at a
                // time.
                OutlinedTextField(
                    value = damageReason,
                    onValueChange = { input ->
                        if (input.length <= 150) {
                            damageReason = input
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Reason / Explanation *", fontWeight = FontWeight.Bold) },
                    placeholder = { Text("E.g. Hail stain, Crate broke during handling...") },
                    isError = inputError == null && damageReason.isBlank() && damageQty.isNotEmpty(), // Highlight empty if quantity typed but reason lacking
                    minLines = 2,
                    maxLines = 3,
                    shape = RoundedCornerShape(16.dp),
                    colors = standardFieldColors
                )

                // The counter turns red at exactly 150, the point where further typing stops being
                // accepted.
                Text(
                    text = "${damageReason.length} / 150",
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    color = if (damageReason.length >= 150) alertRedBorder else darkGreen.copy(alpha = 0.4f),
                    modifier = Modifier
                        .align(Alignment.End)
                        .padding(top = 2.dp, end = 8.dp)
                )
            }

            // The button below is enabled only when there is no error, the quantity is non-empty
            // and the reason has non-whitespace text.
            Spacer(modifier = Modifier.height(24.dp))

            // 4. Confirm button
            Button(
                onClick = {
                    val parsedQty = damageQty.toDoubleOrNull() ?: 0.0
                    when {
                        // On confirm the quantity is parsed again, and an empty or unparseable
                        // value becomes 0.0 so it fails this first branch. Quantity is checked
                        // before the reason, so when both are wrong only the quantity message
                        // appears.
                        parsedQty <= 0 || parsedQty > maxAvailable -> {
                            inputError = "Please verify your quantity requirements before submitting"
                        }
                        damageReason.trim().isBlank() -> {
                            inputError = "Please state a reason for logging this loss"
                        }
                        else -> {
                            // The reason is trimmed here, so "  Crate broke " is sent as "Crate
                            // broke". The quantity string is passed on unchanged.
                            onConfirmDamage(damageQty, damageReason.trim())
                        }
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = darkGreen,
                    contentColor = Color.White,
                    disabledContainerColor = darkGreen.copy(alpha = 0.12f),
                    disabledContentColor = darkGreen.copy(alpha = 0.38f)
                ),
                enabled = inputError == null && damageQty.isNotEmpty() && damageReason.isNotBlank()
            ) {
                // The label promises a stock debit, but this sheet only reports the values through
                // onConfirmDamage; any debit happens in the caller.
                Text(
                    text = "Log Damage & Debit Stock",
                    fontWeight = FontWeight.ExtraBold,
                    fontSize = 14.sp,
                    letterSpacing = 0.5.sp
                )
            }
        }
    }
}
