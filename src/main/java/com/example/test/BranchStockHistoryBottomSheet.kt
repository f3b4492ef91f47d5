/*
 * Shows the stock movements of one item batch for a branch in a modal bottom sheet, with a header
 * and an export button above a scrolling list. BranchStockHistoryBottomSheet draws the header and
 * either an empty message or one BranchHistoryTimelineItem per movement, passing the same branch
 * id and branchMap down to each row. Each row sorts its movement into a label, a colour and a plus
 * or minus sign, and calls resolveLocationName on both ends to get readable location names. The
 * sheet keeps no state, and export hands the caller the full list it was given.
 */
package com.example.test

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.abs

// ==========================================================================================
// 1. BOTTOM SHEET WITH A BRANCH'S STOCK MOVEMENT HISTORY
// ==========================================================================================
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BranchStockHistoryBottomSheet(
    targetBranchId: Int,
    itemName: String,
    identifierCode: String,
    batchNumber: String,
    movements: List<StockMovementEntity>,
    branchMap: Map<Int, String>,
    onDismiss: () -> Unit,
    onExportCsv: (List<StockMovementEntity>) -> Unit
) {
    val darkGreen = Color(0xFF1B5E20)
    val greyColor = Color(0xFFA3AED0)

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = Color.White,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
    ) {
        // Caps the sheet at 85% of the available height, and the weight(1f) child below takes
        // whatever the header and divider leave.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.85f)
                .padding(20.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight lets the name column take the width the button leaves, so a long item
                // name shrinks instead of pushing the button aside.
                Column(modifier = Modifier.weight(1f)) {
                    Text(text = itemName, fontSize = 18.sp, fontWeight = FontWeight.Bold, color = darkGreen)
                    // An empty batch number is shown as N/A, while identifierCode is printed
                    // exactly as given.
                    Text(
                        text = "SKU: $identifierCode • Batch: ${batchNumber.ifEmpty { "N/A" }}",
                        fontSize = 12.sp,
                        color = greyColor
                    )
                }

                // Export receives the same unfiltered list that the sheet displays.
                Button(
                    onClick = { onExportCsv(movements) },
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = darkGreen
                    ),
                    contentPadding = PaddingValues(horizontal = 14.dp, vertical = 8.dp)
                ) {
                    Text("Export CSV")
                }
            }

            Divider(modifier = Modifier.padding(vertical = 16.dp), color = Color(0xFFE0E0E0))

            // With no movements, a centred message fills the space the list would have used.
            if (movements.isEmpty()) {
                Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    Text("No local history entries found for this branch.", color = greyColor)
                }
            } else {
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    // Rows appear in the order of the incoming list, since nothing here sorts
                    // them.
                    items(movements) { movement ->
                        BranchHistoryTimelineItem(movement, targetBranchId, branchMap)
                    }
                }
            }
        }
    }
}

// ==========================================================================================
// 2. SINGLE MOVEMENT ROW
// ==========================================================================================
@Composable
fun BranchHistoryTimelineItem(
    record: StockMovementEntity,
    currentBranchId: Int,
    branchMap: Map<Int, String>
) {
    val greyColor = Color(0xFFA3AED0)
    val greenColor = Color(0xFF01B574)

    // Normalise the raw movement fields
    val typeLower = record.type?.lowercase()?.trim() ?: ""
    // A null source becomes an empty string, which resolveLocationName shows as MAIN WAREHOUSE.
    val fromRaw = record.fromLocation ?: ""
    // Kotlin's toString() turns a null destination into the text "null", which resolveLocationName
    // uppercases to NULL and shows as MAIN WAREHOUSE.
    val toRaw = record.toLocation.toString()

    // Only the magnitude is shown, and isDeduction supplies the sign, so a quantity of -5.0
    // appears as "-5.0" and 5.0 as "+5.0".
    val displayQty = abs(record.quantity)

    val thisBranchStr = currentBranchId.toString()

    // Direction is an exact string match, so branch 7 matches "7" but not "07" or " 7".
    val isIncoming = toRaw == thisBranchStr
    val isOutgoing = fromRaw == thisBranchStr

    // Classify the movement into label, colour and direction
    val (displayType, targetColor, isDeduction) = when {
        // Sales take priority over every other rule
        typeLower == "sale" || typeLower == "pos_invoice" -> {
            // A sale counts as a deduction whatever the sign of its quantity.
            Triple("CUSTOMER RETAIL SALE", Color(0xFF4318FF), true)
        }
        // Damage by type or by a damaged destination (code 99)
        typeLower == "damage" || toRaw == "99" || toRaw.contains("damage", true) -> {
            // This check comes before the transfer check, so a transfer into location 99, or into
            // any location containing "damage" in any case, is shown as damage.
            Triple("DAMAGED LOGGED", Color(0xFFFF5656), true)
        }
        typeLower == "transfer" -> {
            // Any transfer not addressed to this branch is labelled outbound, even when neither
            // end is this branch.
            if (isIncoming) {
                Triple("INBOUND STOCK RECEIVED", Color(0xFF01B574), false)
            } else {
                Triple("OUTBOUND BRANCH TRANSFER", Color(0xFFE65100), true)
            }
        }
        typeLower == "adjustment" -> {
            // Zero counts as an increase here and in the fallback branch below.
            if (record.quantity >= 0.0) {
                Triple("AUDIT INCREASE / OVERRIDE", Color(0xFF01B574), false)
            } else {
                Triple("AUDIT DEDUCTION / LOSS", Color(0xFFFF5656), true)
            }
        }
        // Other types show their own name, or a generic label when empty
        else -> {
            if (record.quantity >= 0.0) {
                // For example, type "return" with quantity 3.0 shows RETURN and "+3.0", and an
                // empty type shows STOCK ADDITION.
                Triple(typeLower.uppercase().ifEmpty { "STOCK ADDITION" }, Color(0xFF01B574), false)
            } else {
                Triple(typeLower.uppercase().ifEmpty { "STOCK DEDUCTION" }, Color(0xFFFF5656), true)
            }
        }
    }

    // Resolve location codes to display names
    val mappedFrom = remember(fromRaw, branchMap) {
        resolveLocationName(fromRaw, branchMap)
    }
    // Both lookups are cached per row and run again only when the raw code or the map changes.
    val mappedTo = remember(toRaw, branchMap) {
        resolveLocationName(toRaw, branchMap)
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFF8F9FA), RoundedCornerShape(12.dp))
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Colour dot for the movement type
        Box(modifier = Modifier.size(8.dp).background(targetColor, CircleShape))
        Spacer(modifier = Modifier.width(12.dp))

        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = displayType,
                fontSize = 11.sp,
                fontWeight = FontWeight.ExtraBold,
                color = targetColor
            )
            Text(
                text = "$mappedFrom ➔ $mappedTo",
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                color = Color(0xFF1B2559)
            )
            // createdAt is printed as stored, with N/A when it is null.
            Text(
                text = "Logged: ${record.createdAt ?: "N/A"}",
                fontSize = 11.sp,
                color = greyColor
            )
        }

        // Signed quantity
        Text(
            text = "${if (isDeduction) "-" else "+"}$displayQty",
            fontSize = 16.sp,
            fontWeight = FontWeight.ExtraBold,
            color = if (isDeduction) Color(0xFFFF5656) else greenColor
        )
    }
}

/**
 * Matches on an uppercased, trimmed copy of the code, so "pos " and "Warehouse" are caught, but
 * the unmatched fallbacks return the original text.
 */
private fun resolveLocationName(rawLocation: String, branchMap: Map<Int, String>): String {
    val clean = rawLocation.uppercase().trim()
    return when {
        // Codes that are empty, zero or the text null all mean the main warehouse.
        clean.isEmpty() || clean == "0" || clean == "NULL" || clean == "WAREHOUSE" -> "MAIN WAREHOUSE"
        clean == "99" || clean == "DAMAGED_LOG" -> "DAMAGED LOG"
        clean == "CUSTOMER" || clean == "POS" -> "RETAIL CUSTOMER"
        else -> {
            // Empty input never reaches this point, because the first rule has already caught it.
            if (clean.all { it.isDigit() }) {
                val id = clean.toIntOrNull()
                // A code of digits that is too large for an Int gives a null id, so the lookup
                // misses and the fallback shows "Branch #" plus the untrimmed raw code. The same
                // fallback is used for any id that is not in the map.
                branchMap[id] ?: "Branch #$rawLocation"
            } else {
                // Other text codes pass through unchanged, keeping their original case and
                // spacing.
                rawLocation
            }
        }
    }
}
