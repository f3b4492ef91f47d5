/*
 * Shows a modal bottom sheet where a user records damaged or lost units of one branch stock item
 * against that item's remaining balance. Quantity and reason are held as remembered text state.
 * The quantity field checks every keystroke and writes the result into one shared inputError,
 * which both shows a message under the field and disables the confirm button. On click, the button
 * checks quantity and reason again and only then passes the raw texts to onConfirmDamage.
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
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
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

@Composable
fun LogBranchDamageBottomSheet(
    itemWithBalance: BranchStockWithBalance,
    branchName: String,
    onDismiss: () -> Unit,
    onConfirmDamage: (qtyText: String, reason: String) -> Unit
) {
    // This value is read once per composition, and the validation lambdas below compare against
    // it, so a changed balance applies from the next recomposition.
    val maxAvailable = itemWithBalance.remainingBalance
    // Quantity is kept as raw text rather than a number so that invalid input can still be
    // displayed and flagged. It starts empty, which keeps the confirm button disabled.
    var damageQty by remember { mutableStateOf("") }
    var damageReason by remember { mutableStateOf("") }
    // This single error slot is shared by the quantity and reason checks. Null means no problem,
    // and any non-null value disables the confirm button.
    var inputError by remember { mutableStateOf<String?>(null) }

    val darkGreen = Color(0xFF013220)
    val lightGreenBg = Color(0xFFF1F6F2)

    // Dismiss requests from the sheet go straight to onDismiss, with no check for unsaved input.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = Color.White,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    ) {
        // navigationBarsPadding keeps the bottom content, including the confirm button, above the
        // system navigation bar.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Title Header Section
            Text(
                text = "Log Branch Damage / Loss",
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                color = darkGreen
            )
            Text(
                text = "${itemWithBalance.productName} • $branchName",
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                color = Color(0xFFA3AED0)
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Compact Counter Metric Card
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(lightGreenBg, RoundedCornerShape(8.dp))
                    .padding(12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("Current Counter Balance:", fontSize = 13.sp, fontWeight = FontWeight.Medium, color = darkGreen)
                // The balance turns red when it is zero or below. In that case every positive
                // quantity fails the upper-bound check, so nothing can be logged.
                Text(
                    text = "$maxAvailable pcs",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    color = if (maxAvailable <= 0) Color(0xFFFF5656) else darkGreen
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Qty Text Input with real-time validation
            OutlinedTextField(
                value = damageQty,
                onValueChange = { txt ->
                    damageQty = txt
                    val parsed = txt.toDoubleOrNull()
                    inputError = when {
                        // Empty text is not treated as an error, so clearing the field removes the
                        // message. The button still stays disabled because damageQty is empty.
                        // Decimal text such as "1.5" parses and is accepted.
                        parsed == null && txt.isNotEmpty() -> "Please enter a valid numeric amount"
                        parsed != null && parsed <= 0 -> "Quantity must be greater than zero"
                        // For example, with a balance of 5, typing "6" shows this message, while
                        // "5" clears it. Every keystroke overwrites inputError, including a reason
                        // error set by the button.
                        parsed != null && parsed > maxAvailable -> "Cannot log more than $maxAvailable counter units"
                        else -> null
                    }
                },
                label = { Text("Damaged / Lost Qty *") },
                placeholder = { Text("e.g. 2") },
                isError = inputError != null,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = darkGreen,
                    focusedLabelColor = darkGreen
                )
            )
            // Only one message shows at a time: whichever check last set inputError.
            inputError?.let { err ->
                Text(
                    text = err,
                    fontSize = 11.sp,
                    color = Color(0xFFFF5656),
                    modifier = Modifier.padding(start = 4.dp, top = 4.dp)
                )
            }

            Spacer(modifier = Modifier.height(12.dp))

            // Reason explanation input field
            OutlinedTextField(
                value = damageReason,
                onValueChange = {
                    damageReason = it
                    if (inputError == "Please state a reason for logging this branch loss") inputError = null
                },
                label = { Text("Damage / Loss Reason *") },
                placeholder = { Text("e.g. Dropped during handling") },
                maxLines = 3,
                modifier = Modifier.fillMaxWidth(),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = darkGreen,
                    focusedLabelColor = darkGreen
                )
            )

            Spacer(modifier = Modifier.height(24.dp))

            // Primary Confirmation Button
            Button(
                onClick = {
                    val finalQty = damageQty.toDoubleOrNull() ?: 0.0
                    if (finalQty <= 0 || finalQty > maxAvailable) {
                        // This applies the field's bounds again, treating unparseable text as 0.0.
                        // The message also disables the button until the quantity is edited,
                        // because only the quantity field's handler replaces it.
                        inputError = "Please verify your quantity requirements before submitting"
                        return@Button
                    }
                    if (damageReason.isBlank()) {
                        // This shares inputError with the quantity check. Editing the reason
                        // clears this message so the button is enabled again.
                        inputError = "Please state a reason for logging this branch loss"
                        // The click reaches onConfirmDamage only when both checks pass. It
                        // receives the untouched damageQty text rather than the parsed Double.
                        // Nothing here closes the sheet or clears the fields afterwards.
                        return@Button
                    }
                    onConfirmDamage(damageQty, damageReason)
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = inputError == null && damageQty.isNotEmpty(),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = darkGreen)
            ) {
                Text("Confirm Damage Log")
            }
        }
    }
}
