/*
 * Renders two branch pickers as modal bottom sheets. PosInitializationSheet is a three-step wizard
 * driven by the local currentStep state. Picking a branch sets selectedBranch, refreshes that
 * branch's inventory and moves to terminal choice. Picking a terminal sets selectedTerminal and
 * moves to the opening-float form. Submitting passes branch, terminal and parsed float to
 * onInitializationComplete, then dismisses. BranchSelectionSheet is a single list that highlights
 * the caller's selectedBranchId and reports a tapped branch. Both filter branches by a
 * case-insensitive substring match on name or site id, and hold their state in remember, so it
 * resets whenever the sheet leaves composition.
 */
package com.example.test

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

/**
 * Hosts the whole POS start-up flow. Only the current step's body is rendered. Branch, terminal
 * and float text survive moving back and forth between steps because they are held above the step
 * switch. The caller only learns the result through onInitializationComplete, which fires once
 * from the final step's button and is immediately followed by onDismiss.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PosInitializationSheet(
    branches: List<com.example.test.BranchEntity>,
    allTerminals: List<com.example.test.TerminalEntity>,
    currentUser: com.example.test.User,
    inventoryRepository: com.example.test.InventoryRepository,
    posViewModel: com.example.test.PosViewModel,
    isOfflineMode: Boolean = false,
    onDismiss: () -> Unit,
    onInitializationComplete: (com.example.test.BranchEntity, com.example.test.TerminalEntity, Double) -> Unit
) {
    // Coroutines launched from the branch click handlers run in this scope. Leaving composition,
    // for example by dismissing the sheet, cancels an in-flight inventory refresh.
    val scope = rememberCoroutineScope()
    // Starts every new showing of the sheet at branch selection. It is changed only by the header
    // back arrow, the branch handlers (after their refresh) and the terminal handlers.
    var currentStep by remember { mutableStateOf(PosInitStep.SELECT_BRANCH) }
    var isSyncingItemsByBranch by remember { mutableStateOf(false) }
    var syncErrorMessage by remember { mutableStateOf<String?>(null) }

    // This stays null until a branch row or its button is tapped. Going back does not clear it, so
    // the previously chosen branch stays highlighted in the list.
    var selectedBranch by remember { mutableStateOf<com.example.test.BranchEntity?>(null) }
    // This is set only by a terminal tap, which always happens before OPEN_SHIFT is reached. The
    // final button therefore normally sees a non-null value here.
    var selectedTerminal by remember { mutableStateOf<com.example.test.TerminalEntity?>(null) }
    // The float is kept as raw text so partial input such as "12." stays editable. It is converted
    // to a number only when OPEN SHIFT is pressed.
    var openingFloatText by remember { mutableStateOf("") }

    // Search field tracking for basic branch filters
    var searchQuery by remember { mutableStateOf("") }

    // The filter reruns only when the query or the branch list changes. A null name or site id is
    // compared as an empty string. An empty query keeps every branch, because any string contains
    // "". For example, query "dep" keeps a branch named "North Depot" via ignoreCase.
    val filteredBranches = remember(searchQuery, branches) {
        branches.filter {
            (it.branch_name ?: "").contains(searchQuery, ignoreCase = true) ||
                    (it.mra_site_id ?: "").contains(searchQuery, ignoreCase = true)
        }
    }

    // Target branch terminals linked specifically to active selections
    val branchTerminals = allTerminals.filter { it.branch_id == selectedBranch?.branch_id }

    // This colour palette is shared by the header and all three steps. Changing it here restyles
    // the whole wizard.
    val darkGreen = Color(0xFF013220)
    val lightGreenBg = Color(0xFFF1F6F2)
    val accentGreen = Color(0xFF4CAF50)

    // Swiping the sheet down or tapping outside it calls onDismiss. The caller is expected to stop
    // showing this composable. Zero tonal elevation keeps the surface plain white.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
        containerColor = Color.White,
        tonalElevation = 0.dp,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(bottom = 40.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Header row with back navigation and the current step title
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // No back arrow appears on the first step. From OPEN_SHIFT it returns to
                // SELECT_TERMINAL, and from SELECT_TERMINAL to SELECT_BRANCH. Selections and float
                // text are kept.
                if (currentStep != PosInitStep.SELECT_BRANCH) {
                    IconButton(
                        onClick = {
                            currentStep = if (currentStep == PosInitStep.OPEN_SHIFT) {
                                PosInitStep.SELECT_TERMINAL
                            } else {
                                PosInitStep.SELECT_BRANCH
                            }
                        },
                        modifier = Modifier.padding(end = 8.dp).size(24.dp)
                    ) {
                        Text("←", color = darkGreen, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    }
                }

                // The title follows the current step. The when is exhaustive, so adding a step
                // value requires a title here and a body below.
                Text(
                    text = when (currentStep) {
                        PosInitStep.SELECT_BRANCH -> "POS: Select Branch"
                        PosInitStep.SELECT_TERMINAL -> "POS: Select Terminal"
                        PosInitStep.OPEN_SHIFT -> "POS: Initialize Shift"
                    },
                    color = darkGreen,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Black
                )
            }

            // Only the matching step's content is composed. Leaving a step discards its scroll
            // position but not the state declared above.
            when (currentStep) {
                // ==========================================
                // STEP 1: SELECT_BRANCH
                // ==========================================
                PosInitStep.SELECT_BRANCH -> {
                    Text(
                        text = "Select a business branch location to establish your session context.",
                        color = Color.Gray,
                        fontSize = 12.sp,
                        modifier = Modifier.padding(start = 24.dp, end = 24.dp, bottom = 16.dp)
                    )

                    // Each keystroke updates searchQuery, which rekeys the remembered filter and
                    // recomposes the list below.
                    OutlinedTextField(
                        value = searchQuery,
                        onValueChange = { searchQuery = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 24.dp, end = 24.dp, bottom = 16.dp),
                        textStyle = TextStyle(fontSize = 15.sp),
                        placeholder = { Text("Search branches") },
                        leadingIcon = {
                            Icon(Icons.Default.Search, contentDescription = null, tint = accentGreen)
                        },
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedContainerColor = Color(0xFFF8FAFC),
                            unfocusedContainerColor = Color(0xFFF8FAFC),
                            cursorColor = darkGreen,
                            focusedBorderColor = darkGreen,
                            unfocusedBorderColor = Color(0xFFE2E8F0)
                        )
                    )

                    // No item key is given, so rows are tracked by position within the filtered
                    // list.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth(),
                        contentPadding = PaddingValues(horizontal = 24.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        items(filteredBranches) { branch ->
                            val isSelected = selectedBranch?.branch_id == branch.branch_id

                            // The whole row and its SELECT button trigger the same selection. The
                            // highlight depends on whether the branch id equals selectedBranch's
                            // id.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(12.dp))
                                    .clickable {
                                        // Refresh the branch inventory before moving on to terminal selection
                                        selectedBranch = branch

                                        // selectedBranch is assigned before launching, so the row
                                        // highlights immediately. The step only advances after
                                        // refreshInventory returns or throws. A null orgId is sent
                                        // as 0.
                                        scope.launch {
                                            // Any exception from the refresh is swallowed, so a
                                            // failed refresh still reaches the step change below,
                                            // continuing with local inventory.
                                            try {
                                                inventoryRepository.refreshInventory(
                                                    orgId = currentUser.orgId ?: 0,
                                                    branchId = branch.branch_id,
                                                    userId = currentUser.userId
                                                )
                                            } catch (e: Exception) {
                                                // Continue with the local inventory if the refresh fails
                                            }
                                            // This runs after the refresh finishes or fails, so
                                            // terminal selection never appears before the refresh
                                            // has completed.
                                            currentStep = PosInitStep.SELECT_TERMINAL
                                        }
                                    }
                                    .border(
                                        width = 1.dp,
                                        color = if (isSelected) darkGreen else Color.Transparent,
                                        shape = RoundedCornerShape(12.dp)
                                    )
                                    .background(if (isSelected) lightGreenBg else Color.White)
                                    .padding(16.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Weight 1 gives the text column all width left over after the
                                // button, keeping the button pinned to the row's end.
                                Column(modifier = Modifier.weight(1f)) {
                                    Text(
                                        text = branch.branch_name ?: "",
                                        fontWeight = FontWeight.Bold,
                                        fontSize = 15.sp,
                                        color = Color.DarkGray
                                    )
                                    // A branch with no site id shows the fixed label
                                    // "SITE-UNKNOWN" instead of a blank line. The search filter
                                    // still treats it as an empty string.
                                    val subText = branch.mra_site_id ?: "SITE-UNKNOWN"
                                    Text(
                                        text = subText,
                                        fontSize = 12.sp,
                                        color = Color.Gray,
                                        modifier = Modifier.padding(top = 2.dp)
                                    )
                                }

                                // This repeats the row's click logic exactly, with the same
                                // refresh, swallowed error and step change. A change to one
                                // handler has to be mirrored in the other.
                                Button(
                                    onClick = {
                                        selectedBranch = branch

                                        scope.launch {
                                            try {
                                                inventoryRepository.refreshInventory(
                                                    orgId = currentUser.orgId ?: 0,
                                                    branchId = branch.branch_id,
                                                    userId = currentUser.userId
                                                )
                                            } catch (e: Exception) {
                                                // Continue with the local inventory if the refresh fails
                                            }
                                            currentStep = PosInitStep.SELECT_TERMINAL
                                        }
                                    },
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = if (isSelected) accentGreen else lightGreenBg,
                                        contentColor = if (isSelected) Color.White else darkGreen
                                    ),
                                    shape = RoundedCornerShape(8.dp),
                                    modifier = Modifier.height(36.dp)
                                ) {
                                    Text(
                                        text = "SELECT >",
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                            }
                        }
                    }
                }

                // ==========================================
                // STEP 2: SELECT_TERMINAL
                // ==========================================
                PosInitStep.SELECT_TERMINAL -> {
                    // The branch is read into a local value for the description text shown above
                    // the terminal list.
                    val branchForDisplay = selectedBranch

                    Text(
                        text = "Active location: ${branchForDisplay?.branch_name}. Choose an operational terminal workspace.",
                        color = Color.Gray,
                        fontSize = 12.sp,
                        modifier = Modifier.padding(start = 24.dp, end = 24.dp, bottom = 16.dp)
                    )

                    // A branch with no matching terminals shows only this message. The back arrow
                    // is the only way to continue.
                    if (branchTerminals.isEmpty()) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(150.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text("No terminals registered to this branch.", color = Color.Gray, fontSize = 14.sp)
                        }
                    } else {
                        // Terminal rows follow the same layout as branch rows but are always drawn
                        // in the selected style.
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxWidth(),
                            contentPadding = PaddingValues(horizontal = 24.dp),
                            verticalArrangement = Arrangement.spacedBy(10.dp)
                        ) {
                            // Choosing a terminal is synchronous, with no repository call. It sets
                            // selectedTerminal and jumps straight to the float form.
                            items(branchTerminals) { terminal ->
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clip(RoundedCornerShape(12.dp))
                                        .clickable {
                                            selectedTerminal = terminal
                                            currentStep = PosInitStep.OPEN_SHIFT
                                        }
                                        .border(
                                            width = 1.dp,
                                            color = accentGreen,
                                            shape = RoundedCornerShape(12.dp)
                                        )
                                        .background(lightGreenBg)
                                        .padding(16.dp),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Column(modifier = Modifier.weight(1f)) {
                                        Text(
                                            text = terminal.terminal_name,
                                            fontWeight = FontWeight.Bold,
                                            fontSize = 15.sp,
                                            color = Color.DarkGray
                                        )
                                        Spacer(modifier = Modifier.height(4.dp))
                                        Text(
                                            text = "Device ID: ${terminal.hardware_device_id}",
                                            fontSize = 11.sp,
                                            color = Color.Gray
                                        )
                                    }

                                    // This duplicates the row's click action, so both paths lead
                                    // to OPEN_SHIFT with the same terminal.
                                    Button(
                                        onClick = {
                                            selectedTerminal = terminal
                                            currentStep = PosInitStep.OPEN_SHIFT
                                        },
                                        colors = ButtonDefaults.buttonColors(
                                            containerColor = accentGreen,
                                            contentColor = Color.White
                                        ),
                                        shape = RoundedCornerShape(8.dp),
                                        modifier = Modifier.height(36.dp)
                                    ) {
                                        Text(
                                            text = "OPEN SHIFT >",
                                            fontSize = 11.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

                // ==========================================
                // STEP 3: OPEN_SHIFT
                // ==========================================
                PosInitStep.OPEN_SHIFT -> {
                    // The terminal's name is interpolated into the instruction, so the user sees
                    // which device the float applies to.
                    Text(
                        text = "Assign starting opening cash float balance present inside the drawer for Terminal: ${selectedTerminal?.terminal_name}.",
                        color = Color.Gray,
                        fontSize = 12.sp,
                        modifier = Modifier.padding(start = 24.dp, end = 24.dp, bottom = 20.dp)
                    )

                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The field shows the raw text. The MWK prefix is display only and never
                        // becomes part of openingFloatText.
                        OutlinedTextField(
                            value = openingFloatText,
                            onValueChange = { input ->
                                // Accept only digits and at most one decimal point
                                if (input.isEmpty() || (input.all { it.isDigit() || it == '.' } && input.count { it == '.' } <= 1)) {
                                    openingFloatText = input
                                }
                            },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Opening Float") },
                            placeholder = { Text("0.00") },
                            prefix = {
                                Text("MWK ", color = darkGreen, fontWeight = FontWeight.Bold)
                            },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            shape = RoundedCornerShape(12.dp),
                            colors = OutlinedTextFieldDefaults.colors(
                                cursorColor = darkGreen,
                                focusedBorderColor = darkGreen,
                                unfocusedBorderColor = Color(0xFFE2E8F0)
                            )
                        )

                        Spacer(Modifier.height(24.dp))

                        // Text that does not parse falls back to 0.0. For example, "" or "."
                        // yields 0.0, and "250.75" yields 250.75. The callback runs only when both
                        // selections exist, and onDismiss runs after it, so the caller sees the
                        // result before the sheet closes.
                        Button(
                            onClick = {
                                val floatAmount = openingFloatText.toDoubleOrNull() ?: 0.0
                                if (selectedBranch != null && selectedTerminal != null) {
                                    onInitializationComplete(selectedBranch!!, selectedTerminal!!, floatAmount)
                                    onDismiss()
                                }
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(48.dp),
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = darkGreen),
                        ) {
                            Text("OPEN SHIFT", fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Picks a branch outside the POS wizard. Selection is owned by the caller through
 * selectedBranchId. Tapping a branch reports it and then requests dismissal, without updating any
 * local selection.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BranchSelectionSheet(
    branches: List<BranchEntity>,
    selectedBranchId: Int,
    onDismiss: () -> Unit,
    onBranchSelected: (BranchEntity) -> Unit
) {
    // The query is the only local state and starts empty, so each showing lists every branch.
    var searchQuery by remember { mutableStateOf("") }

    // This uses the same matching rule as the POS sheet: case-insensitive substring on name or
    // site id, with nulls treated as empty.
    val filteredBranches = remember(searchQuery, branches) {
        branches.filter {
            (it.branch_name ?: "").contains(searchQuery, ignoreCase = true) ||
                    (it.mra_site_id ?: "").contains(searchQuery, ignoreCase = true)
        }
    }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
        containerColor = Color.White,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(bottom = 40.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Switch Branch",
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(start = 24.dp, top = 8.dp, end = 24.dp, bottom = 8.dp)
            )

            // The search field uses the library's default colours and has no icon. Each edit
            // rekeys the filter above.
            OutlinedTextField(
                value = searchQuery,
                onValueChange = { searchQuery = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 24.dp, end = 24.dp, bottom = 16.dp),
                placeholder = { Text("Search branches") },
                shape = RoundedCornerShape(12.dp),
                singleLine = false
            )

            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = 24.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Highlighting comes only from the id comparison, so exactly those branches whose
                // branch_id equals selectedBranchId are marked.
                items(filteredBranches) { branch ->
                    val isSelected = selectedBranchId == branch.branch_id

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                            .clickable {
                                // The caller is notified first and then asked to close the sheet.
                                // The sheet itself never records which branch was chosen.
                                onBranchSelected(branch)
                                onDismiss()
                            }
                            .border(
                                width = 1.dp,
                                color = if (isSelected) Color(0xFF00703C) else Color.Transparent,
                                shape = RoundedCornerShape(12.dp)
                            )
                            .background(if (isSelected) Color(0xFFE8F5E9) else Color.White)
                            .padding(16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            // A missing name is shown as "Unnamed Branch" here, whereas the POS
                            // sheet shows an empty line.
                            Text(
                                text = branch.branch_name ?: "Unnamed Branch",
                                fontWeight = FontWeight.Bold,
                                fontSize = 15.sp,
                                color = Color.DarkGray
                            )
                            Text(
                                text = branch.mra_site_id ?: "",
                                fontSize = 12.sp,
                                color = Color.Gray,
                                modifier = Modifier.padding(top = 2.dp)
                            )
                        }
                        // This mirrors the row click. Its label reads SELECTED for the highlighted
                        // branch, and tapping it reports that branch again.
                        Button(
                            onClick = {
                                onBranchSelected(branch)
                                onDismiss()
                            },
                            colors = ButtonDefaults.buttonColors(
                                containerColor = if (isSelected) Color(0xFF006B10) else Color(0xFFE8F5E9),
                                contentColor = if (isSelected) Color.White else Color(0xFF00703C)
                            ),
                            shape = RoundedCornerShape(8.dp),
                            elevation = ButtonDefaults.buttonElevation(0.dp),
                            modifier = Modifier.height(36.dp)
                        ) {
                            Text(
                                text = if (isSelected) "SELECTED" else "SELECT >",
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }
        }
    }
}
