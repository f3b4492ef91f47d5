/*
 * Lets a user choose an active promotion and then run its prize draws, all driven by the `uiState`
 * flow of a `PosViewModel`. While no campaign is selected, `PayZathuLuckyPickerScreen` shows
 * `CampaignSelectionView`, where tapping a card passes that campaign to `selectPromotion`. Once a
 * campaign is selected, a tab row switches among a draw machine, a wheel and a tumble view over
 * that campaign's participants and prizes. `MachineRunnerView` only renders the view model's draw
 * fields (`currentPrizeIndex`, `isShuffling`, `currentRolledName`, `statusMessage`) and sends each
 * spin to `drawNextPrize`. The only state kept in the composables is the chosen tab.
 */
package com.example.test

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ==========================================
// LUCKY PICKER SPINNER USER INTERFACE SCREENS
// ==========================================

@Composable
fun PayZathuLuckyPickerScreen(
    viewModel: PosViewModel,
    showTopBar: Boolean = true
) {
    // `collectAsState` makes this composable recompose whenever the view model's flow emits, so
    // every branch below is chosen from the latest state.
    val uiState by viewModel.uiState.collectAsState()

    // The body is built once as a lambda that takes padding, so the same tree can sit inside the
    // `Scaffold` or be shown bare, depending on `showTopBar`.
    val content = @Composable { paddingValues: PaddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(Color(0xFFF7F9FC)),
            contentAlignment = Alignment.TopCenter
        ) {
            // A null `selectedCampaign` is the only thing that shows the campaign library; any
            // non-null value switches to the picker tabs.
            if (uiState.selectedCampaign == null) {
                CampaignSelectionView(
                    campaigns = uiState.activeCampaigns,
                    onCampaignSelected = viewModel::selectPromotion
                )
            } else {
                // The draw, the wheel or the tumble, chosen above the view, run on the selected campaign.
                var pickerView by remember { mutableIntStateOf(0) }
                // `pickerView` is remembered inside this branch, so it is forgotten when the
                // selection goes back to null, and the next campaign opens on tab 0 (Draw).
                Column {
                    // Tab indices follow the order of the label list below: 0 is Draw, 1 is Wheel
                    // and 2 is Tumble, matching the `when` branches.
                    TabRow(selectedTabIndex = pickerView) {
                        listOf("Draw", "Wheel", "Tumble").forEachIndexed { i, label ->
                            Tab(selected = pickerView == i, onClick = { pickerView = i }, text = { Text(label) })
                        }
                    }
                    // Index 0 has no branch of its own and falls through to `else`, so both the
                    // Draw tab and any unexpected index show `MachineRunnerView`.
                    when (pickerView) {
                        // The wheel and tumble views get only the participant and prize lists,
                        // with no `drawNextPrize` callback passed from here.
                        1 -> SpinWinWheel(uiState.participants, uiState.selectedCampaign!!.prizes)
                        2 -> LuckyNameTumbleView(uiState.participants, uiState.selectedCampaign!!.prizes)
                        // View 2: Machine Runner display
                        else -> MachineRunnerView(
                            uiState = uiState,
                            onSpinClicked = viewModel::drawNextPrize
                        )
                    }
                }
            }
        }
    }

    // With `showTopBar` false, no app bar and so no back arrow is drawn, and this screen itself
    // offers no way to call `deselectPromotion`.
    if (showTopBar) {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text("PayZathu Lucky Picker", fontWeight = FontWeight.SemiBold) },
                    navigationIcon = {
                        if (uiState.selectedCampaign != null) {
                            // The back arrow exists only while a campaign is selected; the library
                            // reappears once the view model's state has a null `selectedCampaign`.
                            IconButton(onClick = viewModel::deselectPromotion) {
                                Icon(
                                    imageVector = Icons.Rounded.ArrowBack,
                                    contentDescription = "Back to Campaign Library"
                                )
                            }
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = MaterialTheme.colorScheme.primaryContainer
                    )
                )
            }
        ) { paddingValues ->
            content(paddingValues)
        }
    } else {
        // Zero padding makes the content fill the host's space directly, with no `Scaffold`
        // insets.
        content(PaddingValues(0.dp))
    }
}

/**
 * Lists each campaign with its prize count and date range, or a gray placeholder when the list is
 * empty, and hands the whole `CampaignWithPrizes` back on tap.
 */
@Composable
fun CampaignSelectionView(
    campaigns: List<CampaignWithPrizes>,
    onCampaignSelected: (CampaignWithPrizes) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Select Active Promotion",
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(bottom = 16.dp)
        )

        if (campaigns.isEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "No active promotions available.",
                    color = Color.Gray
                )
            }
        } else {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Keying by `campaignId` keeps each row's identity across list updates;
                // `LazyColumn` requires these keys to be unique, so two campaigns with the same id
                // would fail.
                items(campaigns, key = { it.campaign.campaignId }) { campPair ->
                    CampaignSelectionItem(
                        campaignWithPrizes = campPair,
                        onClick = { onCampaignSelected(campPair) }
                    )
                }
            }
        }
    }
}

@Composable
fun CampaignSelectionItem(
    campaignWithPrizes: CampaignWithPrizes,
    onClick: () -> Unit
) {
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = campaignWithPrizes.campaign.name,
                fontWeight = FontWeight.Bold,
                fontSize = 16.sp
            )
            // For a campaign with 3 prizes this reads "3 prizes • start - end", with both dates
            // printed by their `toString`.
            Text(
                text = "${campaignWithPrizes.prizes.size} prizes • ${campaignWithPrizes.campaign.startDate} - ${campaignWithPrizes.campaign.endDate}",
                color = Color.Gray,
                fontSize = 14.sp
            )
        }
    }
}

/**
 * Shows the selected campaign, the prize now being drawn, the rolling name display, any status
 * message and the spin button, all read from `uiState`.
 */
@Composable
fun MachineRunnerView(
    uiState: PromotionPickerUiState,
    onSpinClicked: () -> Unit
) {
    // Renders nothing when no campaign is selected, so the `!!`-free reads below can use `pair`
    // directly.
    val pair = uiState.selectedCampaign ?: return
    val prizes = pair.prizes
    // `getOrNull` turns an index past the end into null, and null is how completion is shown: with
    // 3 prizes, index 3 gives "All Prizes Drawn!" and a disabled button.
    val currentPrize = prizes.getOrNull(uiState.currentPrizeIndex)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Top active Campaign descriptions indicator
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.secondaryContainer)
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
                Text(
                    text = "Active Campaign: ${pair.campaign.name}",
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp
                )
                Text(
                    text = "Eligible Participants: ${uiState.participants.size}",
                    color = MaterialTheme.colorScheme.onSecondaryContainer,
                    fontSize = 14.sp
                )
            }
        }

        // Spin display indicator of current prize draw job
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = "CURRENT TARGET PRIZE TO DRAW:",
                color = Color.Gray,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(4.dp))
            if (currentPrize != null) {
                // A null `prizeAmount` becomes an empty string, so only the label shows, followed
                // by a trailing space.
                Text(
                    text = "${currentPrize.prizeLabel} ${currentPrize.prizeAmount ?: ""}",
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(4.dp))
                // `currentPrizeIndex` is zero-based, hence the +1: index 0 of 3 prizes reads
                // "Prize 1 of 3".
                Text(
                    text = "Prize ${uiState.currentPrizeIndex + 1} of ${prizes.size}",
                    color = Color.Gray,
                    fontSize = 14.sp
                )
            } else {
                Text(
                    text = "All Prizes Drawn! 🎉",
                    color = Color.DarkGray,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        // Scrolling display rendering shuffled references
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(160.dp)
                .background(Color.Black, RoundedCornerShape(16.dp)),
            contentAlignment = Alignment.Center
        ) {
            // The name shows yellow while the shuffle runs and green once it settles, so the
            // colour alone tells whether the shown name is final.
            Text(
                text = uiState.currentRolledName,
                color = if (uiState.isShuffling) Color.Yellow else Color.Green,
                fontSize = 32.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(16.dp)
            )
        }

        // Status success panels
        Box(
            modifier = Modifier
                .height(60.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // The `?: ""` fallback lets the text still render while the exit animation plays
                // after `statusMessage` has already become null.
                AnimatedVisibility(visible = uiState.statusMessage != null) {
                    Text(
                        text = uiState.statusMessage ?: "",
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.Bold,
                        fontSize = 18.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }

        // Draw Spinning operational triggers
        Button(
            onClick = onSpinClicked,
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            enabled = currentPrize != null && !uiState.isShuffling && uiState.participants.isNotEmpty(),
            shape = RoundedCornerShape(12.dp)
        ) {
            // The button is also disabled while shuffling (see `enabled`), so the spinner sits on
            // a button that cannot start a second draw mid-shuffle.
            if (uiState.isShuffling) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = Color.White
                )
            } else {
                Text(
                    text = if (currentPrize != null) {
                        // A remaining prize is checked first, so once all prizes are drawn the
                        // label reads "CAMPAIGN COMPLETED" even if the participant list is empty.
                        if (uiState.participants.isEmpty()) "NO PARTICIPANTS" else "SPIN FOR NEXT PRIZE"
                    } else "CAMPAIGN COMPLETED",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
