/*
 * Shows a modal bottom sheet for one branch stock item, headed by its product name, the resolved
 * branch name and its remaining balance, followed by five action rows. Each row's click passes a
 * fixed action key string and the same item to onActionSelected, and the caller decides what
 * happens next. The click lambdas here never call onDismissRequest, so closing the sheet after a
 * choice is left to the caller, while drag or outside-tap dismissal goes straight to
 * onDismissRequest.
 */
package com.example.test

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.ReportProblem
import androidx.compose.material.icons.filled.Sell
import androidx.compose.material.icons.filled.SyncAlt
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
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

/**
 * The opt-in is required because ModalBottomSheet is marked experimental in Material3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BranchActionSheet(
    itemWithBalance: BranchStockWithBalance,
    allBranches: List<BranchEntity>,
    onDismissRequest: () -> Unit,
    onActionSelected: (String, BranchStockWithBalance) -> Unit
) {
    // These two colours style four of the five rows, and the damage row swaps in a red tint and
    // background instead.
    val darkGreen = Color(0xFF013220)
    val lightGreenBg = Color(0xFFF1F6F2)
    
    // Resolve branch name locally using passed list
    val branchName = remember(itemWithBalance.branchDetails.branch_id, allBranches) {
        // The lookup is remembered on both the branch id and the list, so it reruns when either
        // changes; find takes the first match, and with no match branch id 7 shows as "Branch #7".
        allBranches.find { it.branch_id == itemWithBalance.branchDetails.branch_id }?.branch_name 
            ?: "Branch #${itemWithBalance.branchDetails.branch_id}"
    }

    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        containerColor = Color.White,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        // navigationBarsPadding keeps the last action row above the system navigation bar rather
        // than under it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 8.dp)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Sheet Heading
            Text(
                text = itemWithBalance.productName,
                fontWeight = FontWeight.ExtraBold,
                fontSize = 16.sp,
                color = darkGreen
            )
            // The text has the form "Location: Main • Current Stock: 12 pcs", with the balance
            // printed as it is stored and not formatted.
            Text(
                text = "Location: $branchName • Current Stock: ${itemWithBalance.remainingBalance} pcs",
                fontSize = 12.sp,
                color = Color.Gray,
                modifier = Modifier.padding(bottom = 16.dp)
            )
            
            HorizontalDivider(color = Color(0xFFF1F5F9))
            
            Spacer(modifier = Modifier.height(8.dp))
            
            // The key strings sent through onActionSelected are the only way the caller can tell
            // the rows apart, so changing one here means changing the code that matches on it.
            SheetActionOptionRow(
                icon = Icons.Default.Sell,
                title = "Modify Outstation Selling Price",
                subtitle = "Adjust localized currency retail price levels for this branch",
                tint = darkGreen,
                bg = lightGreenBg,
                onClick = { onActionSelected("EDIT_PRICE", itemWithBalance) }
            )
            
            SheetActionOptionRow(
                icon = Icons.Default.SyncAlt,
                title = "Inter-Branch Stock Route Transfer",
                subtitle = "Move balance stock levels horizontally to another branch",
                tint = darkGreen,
                bg = lightGreenBg,
                onClick = { onActionSelected("BRANCH_TRANSFER", itemWithBalance) }
            )
            
            // Red marks this as the one option that deducts stock, unlike the neutral green of the
            // others.
            SheetActionOptionRow(
                icon = Icons.Default.ReportProblem,
                title = "Log Local Branch Damage / Loss",
                subtitle = "Deduct shrinkage or counter breaking variances from this branch",
                tint = Color(0xFFFF5656),
                bg = Color(0xFFFFF2F2),
                onClick = { onActionSelected("BRANCH_DAMAGE", itemWithBalance) }
            )

            SheetActionOptionRow(
                icon = Icons.Default.History,
                title = "View Branch Allocation History",
                subtitle = "Audit counter receipt distributions and transfer transactions",
                tint = darkGreen,
                bg = lightGreenBg,
                onClick = { onActionSelected("BRANCH_HISTORY", itemWithBalance) }
            )

            SheetActionOptionRow(
                icon = Icons.Default.Tune,
                title = "Configure Minimum Threshold Limits",
                subtitle = "Modify warning boundaries for low outstation stock notifications",
                tint = darkGreen,
                bg = lightGreenBg,
                onClick = { onActionSelected("EDIT_THRESHOLD", itemWithBalance) }
            )

            // Extra space after the last row keeps it from sitting flush against the bottom edge
            // of the sheet.
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
