/*
 * Shows a modal bottom sheet with the movement ledger for one stock item. StockHistoryBottomSheet
 * draws a header with the item's name, barcode and batch, plus an export button that hands the
 * same movements list back to the caller. Below the header it shows either an empty-state message
 * or a lazy list that draws each movement through HistoryTimelineItem. HistoryTimelineItem turns
 * each record's type and destination into a label, a colour and a signed quantity, and maps
 * location codes to readable names through branchMap. Dismissal and export are left to the
 * caller's callbacks; the only state kept is the remembered location names.
 */
package com.example.test

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.List
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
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

/**
 * The movements are shown in the order given, with no sorting or filtering, and branchMap is
 * passed unchanged to every row so that branch ids can be turned into names.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StockHistoryBottomSheet(
    itemWithBalance: StockWithBalance,
    movements: List<StockMovementEntity>,
    branchMap: Map<Int, String>,
    onDismiss: () -> Unit,
    onExportCsv: (List<StockMovementEntity>) -> Unit
) {
    val stockItem = itemWithBalance.stock
    val darkGreen = Color(0xFF013220)
    val softBeige = Color(0xFFF1F6F2)
    val white = Color.White

    val bottomSheetShape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        shape = bottomSheetShape,
        containerColor = white,
        content = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.85f)
                    .padding(20.dp)
            ) {
                // Header (Sleek Title)
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The weight makes the title column take all the width the button leaves,
                    // which keeps the button pinned to the right edge however long the item name
                    // is.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = stockItem.itemName ?: "Product History",
                            color = darkGreen,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            text = "Code: ${stockItem.barcode} • Batch: ${stockItem.batchNumber}",
                            color = Color(0xFFA3AED0),
                            fontSize = 12.sp
                        )
                    }

                    // Export passes the whole movements list exactly as displayed; how the CSV is
                    // built or stored is left to onExportCsv.
                    Button(
                        onClick = { onExportCsv(movements) },
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = darkGreen),
                        contentPadding = PaddingValues(horizontal = 14.dp, vertical = 8.dp)
                    ) {
                        Icon(Icons.Default.List, contentDescription = null, modifier = Modifier.size(14.dp))
                        Spacer(modifier = Modifier.width(4.dp))
                        Text("Export CSV", fontSize = 12.sp, fontWeight = FontWeight.Medium)
                    }
                }

                Divider(
                    color = Color(0xFFE0E0E0),
                    modifier = Modifier.padding(vertical = 16.dp)
                )

                // Timeline of movements, or an empty-state message
                if (movements.isEmpty()) {
                    // The weight fills the rest of the 85%-height column below the divider, so the
                    // message sits centred in the empty area rather than just under the header.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text("No historic stock ledger entries found.", color = Color(0xFFA3AED0))
                    }
                } else {
                    LazyColumn(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(14.dp)
                    ) {
                        // Rows are built by index, one per movement, in list order.
                        items(movements.size) { index ->
                            val movement = movements[index]
                            HistoryTimelineItem(movement, branchMap)
                        }
                    }
                }
            }
        }
    )
}

@Composable
fun HistoryTimelineItem(
    record: StockMovementEntity,
    branchMap: Map<Int, String>
) {
    // A null type or source location becomes an empty string. An empty type falls back to the
    // default label, and an empty source resolves to MAIN WAREHOUSE. If toLocation is nullable and
    // null, Kotlin's toString yields "null", which the destination lookup also maps to MAIN
    // WAREHOUSE.
    val safeType: String = record.type?.toString() ?: ""
    val safeFromStr: String = record.fromLocation?.toString() ?: ""
    val safeToStr: String = record.toLocation.toString()
    val rawQty: Double = record.quantity
    val absQty: Double = abs(rawQty)

    // Determine Dynamic Badge Type and Color
    val isExplicitDamageType: Boolean = safeType.lowercase().trim() == "damage" || safeToStr == "99"
    val isExplicitTransferType: Boolean = safeType.lowercase().trim() == "transfer"
    val isExplicitAdjustmentType: Boolean = safeType.lowercase().trim() == "adjustment"

    // Order matters here: damage is checked first, so a "transfer" record sent to "99" is labelled
    // as damaged stock. Any other non-empty type is shown uppercased, so "restock" becomes
    // "RESTOCK".
    val transactionTypeLabel = when {
        isExplicitDamageType -> "DAMAGED / BROKEN STOCK"
        isExplicitTransferType -> "BRANCH TRANSFER"
        isExplicitAdjustmentType -> "STOCK ENTRY / OVERRIDE"
        else -> safeType.uppercase().takeIf { it.isNotEmpty() } ?: "STOCK ENTRY / OVERRIDE"
    }

    val badgeColor = if (isExplicitDamageType) {
        Color(0xFFFF5656) // Red
    } else if (isExplicitTransferType) {
        Color(0xFF4318FF) // Blue flow
    } else if (isExplicitAdjustmentType) {
        // Only a strictly positive quantity counts as an addition, so an adjustment of 0.0 gets
        // the red removal colour.
        if (record.quantity > 0.0) Color(0xFF01B574) else Color(0xFFFF5656) // Added override = green, Removal override = red
    } else {
        Color(0xFF707EAE) // Stock-in log
    }

    // Resolve source/destination names via the branch map
    val resolvedFromLoc = remember(safeFromStr, branchMap) {
        // The name is remembered per source string and map, so it is recomputed only when either
        // changes. Empty, "0", "null" in any case and "WAREHOUSE" all mean MAIN WAREHOUSE. These
        // checks come before the digit test, because all() is true for an empty string.
        when {
            safeFromStr.isEmpty() || safeFromStr == "0" -> "MAIN WAREHOUSE"
            safeFromStr.lowercase() == "null" || safeFromStr == "WAREHOUSE" -> "MAIN WAREHOUSE"
            safeFromStr == "DAMAGED_LOG" || safeFromStr == "99" -> "DAMAGED LOG"
            // A source made only of digits is looked up in branchMap. An id of 3 with no entry
            // shows "Branch #3", and a digit string too long for Int also falls back to the
            // "Branch #" text because toIntOrNull returns null.
            safeFromStr.all { it.isDigit() } -> {
                val numId = safeFromStr.toIntOrNull()
                if (numId != null && branchMap.containsKey(numId)) branchMap[numId]!! else "Branch #$safeFromStr"
            }
            else -> safeFromStr
        }
    }

    val resolvedToLoc = remember(safeToStr, branchMap) {
        when {
            // Unlike the source lookup, DAMAGED_LOG is matched here without regard to case. The
            // damage case comes first, but it cannot clash with the warehouse cases below.
            safeToStr == "99" || safeToStr.lowercase() == "DAMAGED_LOG".lowercase() -> "DAMAGED LOG"
            safeToStr.isEmpty() || safeToStr == "0" -> "MAIN WAREHOUSE"
            safeToStr.lowercase() == "null" || safeToStr == "WAREHOUSE" -> "MAIN WAREHOUSE"
            safeToStr.all { it.isDigit() } -> {
                val numId = safeToStr.toIntOrNull()
                if (numId != null && branchMap.containsKey(numId)) branchMap[numId]!! else "Branch #$safeToStr"
            }
            else -> safeToStr
        }
    }

    // Damage and transfer rows are always shown as deductions, whatever the stored sign. So a
    // transfer of 5.0 shows "-5.0", while an entry of 0.0 shows "+0.0" because only a negative
    // quantity flips the sign.
    val showAsDeduction = isExplicitDamageType || isExplicitTransferType || record.quantity < 0.0
    val qtyPrefix = if (showAsDeduction) "-" else "+"
    val qtyColor = if (showAsDeduction) Color(0xFFFF5656) else Color(0xFF01B574)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFF8F9FA), RoundedCornerShape(12.dp))
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Timeline status colored dot
        Box(
            modifier = Modifier
                .size(8.dp)
                .background(badgeColor, CircleShape)
        )

        // The spacer separates the status dot from the text column.
        Spacer(modifier = Modifier.width(12.dp))

        // The weighted column takes the free width, which pushes the quantity text to the right
        // edge of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = transactionTypeLabel,
                color = badgeColor,
                fontSize = 11.sp,
                fontWeight = FontWeight.ExtraBold
            )
            Text(
                text = "$resolvedFromLoc ➔ $resolvedToLoc",
                color = Color(0xFF1B2559),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium
            )

            // The timestamp is printed exactly as stored, with "N/A" shown only when createdAt is
            // null.
            Text(
                text = "Logged on: ${record.createdAt ?: "N/A"}",
                color = Color(0xFFA3AED0),
                fontSize = 11.sp
            )
        }

        // Value display
        Text(
            text = "$qtyPrefix${absQty}",
            color = qtyColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.ExtraBold
        )
    }
}
