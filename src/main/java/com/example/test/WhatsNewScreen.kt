/*
 * Renders a changelog screen made of a row of category tabs, a feedback poll, a filtered list of
 * hard-coded release entries, an optional block of minor patch notes, and a bottom navigation bar
 * floating over the list. The selected tab is local UI state. It decides which entries pass the
 * filter, what header text appears and whether the minor patches show. The allowed features and
 * the current poll vote come from the view model as observed flows. A vote click travels up from
 * the poll card to the view model, and the checked choice moves only when the view model's vote
 * flow emits the new value.
 */
package com.example.test

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/**
 * The opt-in is needed because the screen uses Material 3 APIs marked experimental, such as
 * TopAppBar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WhatsNewScreen(
    viewModel: PosViewModel,
    onBack: () -> Unit,
    onNavigate: (MonitorTabDestination) -> Unit
) {
    // Selection starts on "ALL" and must hold one of the strings in categories exactly, since the
    // filter, the header text and the minor-patches check all compare against those literals.
    var selectedTab by remember { mutableStateOf("ALL") }
    // The value is collected with lifecycle awareness and is only passed on to FloatingBottomNav;
    // nothing else on this screen reads it.
    val allowedFeatures by viewModel.allowedFeatures.collectAsStateWithLifecycle()
    var votedFeature by remember { mutableStateOf<String?>(null) }

    // Active user voted satisfaction indicator state runtime
    val localVotedFeature by viewModel.votedFeature.collectAsState()

    // Standard App Categories
    val categories = listOf("ALL", "🔥 NEW FEATURES", "🛠 IMPROVEMENTS", "⚠ NOTICES", "💡 COMING SOON")

    // Static changelog entries
    val updatesList = listOf(
        ChangeLogItem(
            title = "Story Template Engine Builder",
            date = "May 2026",
            description = "Added a global interface toggle option to switch seamlessly between Sentence Mode and Nkhani Mode operations.",
            category = "🔥 NEW FEATURE"
        ),
        ChangeLogItem(
            title = "Blanks Limit Expansion",
            date = "February 2026",
            description = "Expanded question generation parameters to comfortably handle 10+ open fill-in blanks designed to support evaluation sheets for older classes.",
            category = "🛠 IMPROVEMENT"
        ),
        ChangeLogItem(
            title = "Audio Engine Stabilization",
            date = "February 2026",
            description = "Optimized click media event playback safety bounds (`sndPop`, `sndError`, `sndCheer`) to protect background resources from asynchronous failure constraints.",
            category = "🛠 IMPROVEMENT"
        ),
        ChangeLogItem(
            title = "Critical Security Verification Update",
            date = "System Alert",
            description = "Version 1.0.3 execution parameters are required for local device compliance before 30 June to avoid data synchronization lockouts.",
            category = "⚠ IMPORTANT NOTICE"
        ),
        // ROADMAP PIPELINE FEATURES
        ChangeLogItem(
            title = "Smart Inventory Stock Alerts",
            date = "Q3 2026 Roadmap",
            description = "Automated pushes and local triggers when product limits drop below safety benchmarks.",
            category = "💡 COMING SOON"
        ),
        ChangeLogItem(
            title = "Multi-Device Offline Synchronization",
            date = "Q4 2026 Roadmap",
            description = "Cross-terminal localized synchronization meshes to manage multi-register terminals without internet dependencies.",
            category = "💡 COMING SOON"
        )
    )

    // Filter content block rules based on selected tabs
    val filteredUpdates = remember(selectedTab) {
        // "ALL" skips filtering and shows all six entries in their declared order.
        if (selectedTab == "ALL") {
            updatesList
        } else {
            // Tab labels are plural and carry an emoji prefix, while entry categories are
            // singular, so the prefixes and one trailing S are stripped to line them up. Example:
            // "🛠 IMPROVEMENTS" becomes "IMPROVEMENT", which matches both improvement entries. "💡
            // COMING SOON" ends in N, so it stays unchanged and still matches both roadmap
            // entries.
            val cleanName = selectedTab.replace("🔥 ", "").replace("🛠 ", "").replace("⚠ ", "").replace("💡 ", "").trim().removeSuffix("S")
            // An entry is kept if any of three tests holds: its category contains the cleaned name
            // ignoring case, its space-free category equals the tab label minus its last character
            // with spaces removed, or its category equals the tab label exactly. Example: "⚠
            // NOTICES" cleans to "NOTICE", which is contained in "⚠ IMPORTANT NOTICE", so that one
            // entry is kept.
            updatesList.filter { it.category.contains(cleanName, ignoreCase = true) || it.category.replace(" ", "") == selectedTab.dropLast(1).replace(" ", "") || it.category == selectedTab }
        }
    }

    // The Scaffold's innerPadding is applied only to the column below. The floating nav sits in
    // the outer Box and is positioned without it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("What's New & Changelog", fontWeight = FontWeight.ExtraBold, fontSize = 18.sp, color = Color(ModuleColors.BrandCharcoal)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Filled.KeyboardArrowDown, contentDescription = "Back", tint = Color(ModuleColors.BrandCharcoal))
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White)
            )
        },
        containerColor = Color(0xFFF4F7FE)
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize()) {
            // The column stacks the tabs above the list, and the list takes all the remaining
            // height through weight(1f).
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
            ) {
                // ─────────── Scrollable Tab Row ───────────
                ScrollableTabRow(
                    selectedTabIndex = categories.indexOf(selectedTab).coerceAtLeast(0),
                    containerColor = Color.White,
                    edgePadding = 16.dp,
                    divider = {},
                    indicator = { /* Hidden default indicator, integrated into items */ }
                ) {
                    // Tabs are emitted in the order of categories, so the index from indexOf
                    // matches the displayed position. The coerceAtLeast guard turns an unknown
                    // selection's -1 into the first tab.
                    categories.forEach { category ->
                        val isSelected = selectedTab == category
                        // With the default indicator hidden, the selected tab is marked only by
                        // its tinted rounded background and its bold purple text.
                        Tab(
                            selected = isSelected,
                            onClick = { selectedTab = category },
                            modifier = Modifier
                                .padding(horizontal = 4.dp, vertical = 8.dp)
                                .background(
                                    color = if (isSelected) Color(0xFF4318FF).copy(alpha = 0.08f) else Color.Transparent,
                                    shape = RoundedCornerShape(10.dp)
                                ),
                            text = {
                                Text(
                                    text = category,
                                    fontSize = 13.sp,
                                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                                    color = if (isSelected) Color(0xFF4318FF) else Color(0xFFA3AED0)
                                )
                            }
                        )
                    }
                }

                // Scrolling List Column
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f)
                        .padding(horizontal = 16.dp),
                    contentPadding = PaddingValues(top = 16.dp, bottom = 100.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // ─────────── Interactive Satisfaction Poll ───────────
                    item {
                        // The poll reads the vote from the view model flow rather than from local
                        // state. The checked choice therefore reflects whatever castFeatureVote
                        // stores, and it is unaffected by tab changes.
                        InteractiveFeedbackPollCard(
                            votedFeature = localVotedFeature,
                            onVoteCast = { selectedFeature ->
                                viewModel.castFeatureVote(selectedFeature)
                            }
                        )
                    }

                    // When no entry matches, both the section header and the cards are left out,
                    // leaving only the poll and possibly the minor patches.
                    if (filteredUpdates.isNotEmpty()) {
                        item {
                            // Outside "ALL" the header repeats the selected tab label, emoji
                            // included.
                            Text(
                                text = if (selectedTab == "ALL") "Latest Updates" else selectedTab,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold,
                                color = Color(0xFF1B2559),
                                modifier = Modifier.padding(bottom = 4.dp)
                            )
                        }
                        // No key is supplied, so list items are identified by their position in
                        // the filtered list.
                        items(filteredUpdates) { item ->
                            UpdateCardItem(item = item)
                        }
                    }

                    // Minor Patches Section (only shown for All or Improvements)
                    if (selectedTab == "ALL" || selectedTab == "🛠 IMPROVEMENTS") {
                        // Minor patches come after the filtered entries and appear only under
                        // "ALL" and "🛠 IMPROVEMENTS".
                        item {
                            MinorPatchesScaffoldSection()
                        }
                    }
                }
            }
            
            // The nav is placed after the column inside the same Box, so it draws over the bottom
            // of the list. The list's 100dp bottom content padding lets the last cards scroll up
            // above it.
            FloatingBottomNav(
                selectedDest = MonitorTabDestination.WHATS_NEW,
                allowedFeatures = allowedFeatures,
                onSelect = { dest ->
                    if (dest == MonitorTabDestination.DASHBOARD) {
                        // Choosing the dashboard returns by calling onBack instead of onNavigate.
                        // Choosing this screen's own destination does nothing.
                        onBack()
                    } else if (dest != MonitorTabDestination.WHATS_NEW) {
                        // Every other destination is handed to the caller to perform the
                        // navigation.
                        onNavigate(dest)
                    }
                },
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(horizontal = 20.dp)
                    .padding(bottom = 16.dp)
            )
        }
    }
}

// ─────────── Reusable Upgrade Card ───────────
@Composable
fun UpdateCardItem(item: ChangeLogItem) {
    // Renders one changelog entry as a bordered white card: a tinted category badge and the date
    // share the top row, followed by the title and the description.
    val darkGreen = Color(0xFF013220)
    val lightMint = Color(0xFFF1F6F2)
    val accentGreen = Color(0xFF4CAF50)
    val amber = Color(0xFFD97706)
    val crimson = Color(0xFFDC2626)
    val slate600 = Color(0xFF64748B)

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
        border = BorderStroke(1.dp, Color(0xFFE2E8F0))
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            // Card Header: Badge & Date
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The badge colour comes from the first matching substring, checked in this order.
                // Example: "🔥 NEW FEATURE" is light green and "⚠ IMPORTANT NOTICE" is amber. "💡
                // COMING SOON" matches none of the three, so it falls through to crimson.
                val badgeColor = when {
                    item.category.contains("NEW") -> accentGreen
                    item.category.contains("IMPROVEMENT") -> darkGreen
                    item.category.contains("NOTICE") -> amber
                    else -> crimson
                }
                
                // The badge background uses the badge colour at 10% alpha, while the label uses
                // the same colour at full strength.
                Surface(
                    color = badgeColor.copy(alpha = 0.1f),
                    shape = RoundedCornerShape(8.dp)
                ) {
                    Text(
                        text = item.category,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.ExtraBold,
                        color = badgeColor,
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp)
                    )
                }
                
                // SpaceBetween pushes the date to the right edge of the row, opposite the badge.
                Text(
                    text = item.date,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    color = slate600
                )
            }
            
            Spacer(modifier = Modifier.height(12.dp))
            
            Text(
                text = item.title,
                fontSize = 16.sp,
                fontWeight = FontWeight.Black,
                color = darkGreen
            )
            
            Spacer(modifier = Modifier.height(6.dp))
            
            // The description has no line limit, so long text makes the card grow taller instead
            // of being cut off.
            Text(
                text = item.description,
                fontSize = 14.sp,
                color = slate600,
                lineHeight = 20.sp
            )
        }
    }
}

// ─────────── Minor Updates Cluster ───────────
@Composable
fun MinorPatchesScaffoldSection() {
    // Shows a fixed heading and a card listing three hard-coded patch notes as bullet rows. It
    // takes no parameters and keeps no state.
    val darkGreen = Color(0xFF013220)
    val accentGreen = Color(0xFF4CAF50)
    val slate600 = Color(0xFF64748B)

    Column(modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
        Text(
            text = "Smaller Updates (v1.0.2)",
            fontSize = 15.sp,
            fontWeight = FontWeight.Black,
            color = darkGreen,
            modifier = Modifier.padding(bottom = 8.dp)
        )
        
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            border = BorderStroke(1.dp, Color(0xFFEEF2F6))
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                // Listed out minor sections instantly readable without clicking
                val patches = listOf(
                    "Improved system offline background syncing parameters.",
                    "Faster layout socket sale data state recovery.",
                    "Better thermal checkout layout receipt handling formats."
                )
                
                // Notes appear in list order, each in its own Row with 5dp of vertical padding
                // separating them.
                patches.forEach { patch ->
                    Row(modifier = Modifier.padding(vertical = 5.dp)) {
                        // The bullet is a separate Text so it can take its own colour and weight,
                        // and a wrapped note stays to the right of it instead of flowing under it.
                        Text(text = "• ", color = accentGreen, fontWeight = FontWeight.Black, fontSize = 14.sp)
                        Text(text = patch, fontSize = 13.sp, color = slate600, lineHeight = 18.sp)
                    }
                }
            }
        }
    }
}

// ─────────── Interactive Feedback Poll ───────────
@Composable
fun InteractiveFeedbackPollCard(
    votedFeature: String?,
    onVoteCast: (String) -> Unit
) {
    // Shows four fixed feature choices as radio-style rows on a dark card and marks the one equal
    // to votedFeature. The card keeps no state of its own. A click only reports the option through
    // onVoteCast, and the mark moves when the caller passes a new votedFeature. A thank-you line
    // appears once any vote is present.
    val darkGreen = Color(0xFF013220)
    val accentGreen = Color(0xFF4CAF50)
    val softWhite = Color.White

    // Matching against votedFeature is exact string equality. A vote that differs from these
    // labels in any character checks no row, yet the thank-you line still shows because the value
    // is non-null.
    val choices = listOf(
        "Barcode Scanner Integration",
        "SMS Direct Customer Receipts",
        "Staff Shift & Attendance Sheets",
        "Expense Tracking Ledger"
    )

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = darkGreen),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(modifier = Modifier.padding(20.dp)) {
            Text(
                text = "WHAT SHOULD WE ADD NEXT?",
                fontSize = 12.sp,
                fontWeight = FontWeight.Black,
                color = accentGreen,
                letterSpacing = 1.5.sp
            )
            
            Spacer(modifier = Modifier.height(6.dp))
            
            Text(
                text = "Vote for features you want us to build first to grow your business operations.",
                fontSize = 14.sp,
                color = softWhite.copy(alpha = 0.85f),
                lineHeight = 19.sp
            )
            
            Spacer(modifier = Modifier.height(16.dp))

            // Radio buttons loop
            choices.forEach { option ->
                val isSelected = votedFeature == option
                
                // Modifier order matters here. The outer 5dp vertical padding sits outside the
                // tinted shape. clickable is applied before the inner padding, so the whole tinted
                // area responds to taps, not just the icon and text.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 5.dp)
                        .background(
                            color = if (isSelected) Color.White.copy(alpha = 0.16f) else Color.White.copy(alpha = 0.06f),
                            shape = RoundedCornerShape(12.dp)
                        )
                        .clickable { onVoteCast(option) }
                        .padding(horizontal = 14.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon pair stands in for a radio button. Tapping the already checked
                    // option calls onVoteCast again with the same value.
                    Icon(
                        imageVector = if (isSelected) Icons.Filled.CheckCircle else Icons.Filled.RadioButtonUnchecked,
                        contentDescription = "Select option radio marker",
                        tint = if (isSelected) accentGreen else softWhite.copy(alpha = 0.5f),
                        modifier = Modifier.size(20.dp)
                    )
                    
                    Spacer(modifier = Modifier.width(12.dp))
                    
                    // Only the weight changes with selection; the text colour stays white in both
                    // states.
                    Text(
                        text = option,
                        fontSize = 14.sp,
                        color = softWhite,
                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
                    )
                }
            }
            
            // The line is shown whenever votedFeature is non-null, including a vote the view model
            // already holds when the card is first composed, and it animates in when a vote first
            // arrives.
            AnimatedVisibility(visible = votedFeature != null) {
                Text(
                    text = "✓ Thanks for voting! Our dev team is processing your request logs.",
                    fontSize = 12.sp,
                    color = accentGreen,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.padding(top = 12.dp, start = 4.dp)
                )
            }
        }
    }
}
