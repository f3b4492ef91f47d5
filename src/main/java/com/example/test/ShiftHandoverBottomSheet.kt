/*
 * Shows a bottom sheet where an admin audits one cashier's shift handover, a floating pill that
 * announces pending handovers, and the radio card the sheet uses for its three audit presets. The
 * sheet works out the cash variance and formatted amounts on every recomposition. It keeps the
 * chosen preset and any typed note in remembered state. On confirm it turns the preset into a
 * status string and a 0/1 disputed flag and passes them, with the note, to the caller. The cards
 * hold no state, since the sheet owns the selection, and closing the sheet is left to the caller
 * through onDismiss.
 */
package com.example.test

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AssignmentLate
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.SheetState
import androidx.compose.material3.Surface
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Audit sheet for one shift. onConfirmHandover receives, in order, a status string, a disputed
 * flag of 0 or 1, and the note text. Confirming does not hide the sheet, so the caller must close
 * it, for example through sheetState or by removing it from composition.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShiftHandoverBottomSheet(
    sheetState: SheetState,
    terminalId: Int,
    terminalName: String,
    cashierName: String,
    expectedCash: Double,
    countedCash: Double,
    onDismiss: () -> Unit,
    onConfirmHandover: (String, Int, String) -> Unit
) {
    // This palette is declared locally, and the same darkGreen value is declared again in the
    // alert and the card, so a colour change must be made in each place.
    val darkGreen = Color(0xFF013220)
    val lightGreenBg = Color(0xFFF1F6F2)
    val accentGreen = Color(0xFF4CAF50)
    val alertRed = Color(0xFFFF5656)
    val warningYellow = Color(0xFFFFA726)

    // A positive result means more cash was counted than expected. For example, expected 1000.0
    // and counted 950.0 give -50.0, a shortage. The value is a Double, and it is later compared
    // exactly against 0.0.
    val variance = countedCash - expectedCash

    // Built again on every recomposition because it is not remembered. Locale.US fixes the
    // grouping and decimal separators, the currency is set to MWK, and at least two fraction
    // digits are always printed.
    val currencyFormatter = NumberFormat.getCurrencyInstance(Locale.US).apply {
        currency = Currency.getInstance("MWK")
        minimumFractionDigits = 2
    }

    // The currency symbol that the formatter prints for Locale.US is replaced with "MK ", so all
    // three amounts share that prefix. Any minus sign stays where the formatter put it.
    val formattedExpectedCash = currencyFormatter.format(expectedCash).replace(currencyFormatter.currency.getSymbol(Locale.US), "MK ")
    val formattedCountedCash = currencyFormatter.format(countedCash).replace(currencyFormatter.currency.getSymbol(Locale.US), "MK ")
    val formattedVariance = currencyFormatter.format(variance).replace(currencyFormatter.currency.getSymbol(Locale.US), "MK ")

    // remember has no keys, so the selection and note survive recompositions and parameter
    // changes, such as a different terminalName, for as long as the sheet stays in composition.
    // They reset only when it leaves composition.
    var selectedOption by remember { mutableStateOf(HandoverPresetOption.NO_DISPUTE) }
    // An empty string means "no custom note". Both the displayed text and the submitted note fall
    // back to autoNoteText while it is empty.
    var customNoteText by remember { mutableStateOf("") }

    // Adjust default audit note text based on active option
    val autoNoteText = when (selectedOption) {
        HandoverPresetOption.NO_DISPUTE -> "Cash received and verified. No discrepancy reported."
        HandoverPresetOption.MINOR_DISCREPANCY -> "Cash handover completed with discrepancy acknowledged."
        HandoverPresetOption.SERIOUS_ISSUE -> "Shift flagged for investigation."
    }

    // onDismissRequest fires on a scrim tap or swipe-down and simply forwards to the caller.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = Color.White
    ) {
        // verticalScroll comes last in the chain, so the navigation-bar inset and the horizontal
        // padding stay fixed around the scrolling content. This keeps the button reachable on
        // short screens.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 24.dp, vertical = 8.dp)
                .verticalScroll(rememberScrollState())
        ) {
            // Header Title
            Text(
                text = "Shift Handover – $terminalName",
                color = darkGreen,
                fontSize = 20.sp,
                fontWeight = FontWeight.Black
            )
            Text(
                text = "Cashier: $cashierName",
                color = Color(0xFF64748B),
                fontSize = 13.sp,
                modifier = Modifier.padding(bottom = 16.dp)
            )

            // The summary row below applies 16.dp of padding outside its tinted background and
            // 16.dp inside it, which insets the box from this divider and the text from the box
            // edge.
            HorizontalDivider(color = darkGreen.copy(alpha = 0.08f))

            // Summary Box representing recorded matrix stats
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp)
                    .background(lightGreenBg, RoundedCornerShape(16.dp))
                    .padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // The left column stacks expected over counted. The variance column is pushed to
                // the far edge by SpaceBetween.
                Column {
                    Text(
                        text = "Expected Balance",
                        color = darkGreen.copy(alpha = 0.6f),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = formattedExpectedCash,
                        color = darkGreen,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Black
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = "Physical Counted",
                        color = darkGreen.copy(alpha = 0.6f),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = formattedCountedCash,
                        color = darkGreen,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Black
                    )
                }
                // End alignment keeps the variance label and the amount flush right, whatever
                // their widths.
                Column(horizontalAlignment = Alignment.End) {
                    Text(
                        text = "Variance Matrix",
                        color = darkGreen.copy(alpha = 0.6f),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The formatter already prints negative amounts with a minus sign, so "+" is
                    // added only for zero or positive values. The colour is green only for an
                    // exact 0.0, red for a shortage and yellow for a surplus. For example,
                    // expected 1000.0 and counted 1020.0 show "+MK 20.00" in yellow.
                    Text(
                        text = if (variance >= 0) "+$formattedVariance" else formattedVariance,
                        color = if (variance == 0.0) accentGreen else if (variance < 0) alertRed else warningYellow,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Black
                    )
                }
            }

            // Each of the three cards below compares itself with selectedOption, and each click
            // writes selectedOption. That recomposition also updates the default note, the button
            // colour and the button label. The preset is chosen freely, so "No dispute" can be
            // confirmed even when the variance is not zero.
            Text(
                text = "AUDIT CLASSIFICATION PRESETS",
                color = darkGreen.copy(alpha = 0.5f),
                fontSize = 11.sp,
                fontWeight = FontWeight.Black,
                modifier = Modifier.padding(bottom = 12.dp)
            )

            // Radio Options Choices
            PresetRadioCard(
                title = "Option A — No dispute",
                description = "✅ Funds received and verified",
                selected = selectedOption == HandoverPresetOption.NO_DISPUTE,
                activeColor = accentGreen,
                inactiveColor = darkGreen.copy(alpha = 0.12f),
                onClick = { selectedOption = HandoverPresetOption.NO_DISPUTE }
            )

            // The warning description is built from Unicode escapes rather than a literal emoji.
            // The text it renders is the same.
            PresetRadioCard(
                title = "Option B — Minor discrepancy",
                description = "\u26a0\ufe0f Cash discrepancy acknowledged",
                selected = selectedOption == HandoverPresetOption.MINOR_DISCREPANCY,
                activeColor = warningYellow,
                inactiveColor = darkGreen.copy(alpha = 0.12f),
                onClick = { selectedOption = HandoverPresetOption.MINOR_DISCREPANCY }
            )

            PresetRadioCard(
                title = "Option C — Serious issue",
                description = "🚩 Escalate for manager review",
                selected = selectedOption == HandoverPresetOption.SERIOUS_ISSUE,
                activeColor = alertRed,
                inactiveColor = darkGreen.copy(alpha = 0.12f),
                onClick = { selectedOption = HandoverPresetOption.SERIOUS_ISSUE }
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Text Notes editing fields
            Text(
                text = "AUDIT STATEMENT NOTE",
                color = darkGreen.copy(alpha = 0.5f),
                fontSize = 11.sp,
                fontWeight = FontWeight.Black,
                modifier = Modifier.padding(bottom = 8.dp)
            )

            // The field shows the preset's default note until the user types. The first edit
            // copies the whole edited text into customNoteText, and from then on changing the
            // preset no longer changes the note. If the user deletes every character,
            // customNoteText becomes empty again and the field immediately shows the default note
            // once more, so the note can never be submitted blank.
            val displayDescriptionText = if (customNoteText.isEmpty()) autoNoteText else customNoteText

            // Every edit is stored unchanged, with no trimming or length limit. Whitespace-only
            // text therefore counts as a custom note.
            OutlinedTextField(
                value = displayDescriptionText,
                onValueChange = { customNoteText = it },
                textStyle = MaterialTheme.typography.bodyMedium.copy(color = darkGreen),
                shape = RoundedCornerShape(12.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 80.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = darkGreen,
                    unfocusedBorderColor = darkGreen.copy(alpha = 0.12f)
                )
            )

            // The button colour and label below follow selectedOption, and the colours match each
            // preset card's active colour: green, yellow and red.
            Spacer(modifier = Modifier.height(24.dp))

            // Primary Final Decision Action
            val buttonColor = when (selectedOption) {
                HandoverPresetOption.NO_DISPUTE -> accentGreen
                HandoverPresetOption.MINOR_DISCREPANCY -> warningYellow
                HandoverPresetOption.SERIOUS_ISSUE -> alertRed
            }

            // Each press computes the values again from the current state and calls
            // onConfirmHandover again. NO_DISPUTE sends ("verified", 0, note), MINOR_DISCREPANCY
            // sends ("discrepancy_acknowledged", 1, note) and SERIOUS_ISSUE sends
            // ("under_investigation", 1, note). The note uses the same empty-string fallback as
            // the field, so what is sent always matches what is shown.
            Button(
                onClick = {
                    val targetMatockStatus = when (selectedOption) {
                        HandoverPresetOption.NO_DISPUTE -> "verified"
                        HandoverPresetOption.MINOR_DISCREPANCY -> "discrepancy_acknowledged"
                        HandoverPresetOption.SERIOUS_ISSUE -> "under_investigation"
                    }

                    val requestDisputedFlagInt = if (selectedOption == HandoverPresetOption.NO_DISPUTE) 0 else 1

                    // Forward auto note text if custom body is left pristine
                    val sentNote = if (customNoteText.isEmpty()) autoNoteText else customNoteText
                    onConfirmHandover(targetMatockStatus, requestDisputedFlagInt, sentNote)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = buttonColor)
            ) {
                // The label tells the admin which outcome the press will record. "Flag Shift"
                // matches the under_investigation status.
                Text(
                    text = when (selectedOption) {
                        HandoverPresetOption.NO_DISPUTE -> "Confirm Handover"
                        HandoverPresetOption.MINOR_DISCREPANCY -> "Confirm with Dispute"
                        HandoverPresetOption.SERIOUS_ISSUE -> "Flag Shift"
                    },
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Black
                )
            }

            Spacer(modifier = Modifier.height(12.dp))
        }
    }
}

/**
 * Floating alert shown only while there are pending shifts and the user
 * is an authorized admin.
 */
@Composable
fun FloatingShiftHandoverAlert(
    pendingShiftsCount: Int,
    isUserAuthorizedAdmin: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // This is the same palette as in the sheet. Only these three colours are needed here.
    val darkGreen = Color(0xFF013220)
    val lightGreenBg = Color(0xFFF1F6F2)
    val accentGreen = Color(0xFF4CAF50)

    // The pill appears only when at least one shift is pending and the user is an admin, so a zero
    // or negative count hides it. It slides in from above by its own full height while fading, and
    // leaves the same way. The outer modifier and padding apply to the animated container, so that
    // space is reserved only while the pill is visible.
    AnimatedVisibility(
        visible = pendingShiftsCount > 0 && isUserAuthorizedAdmin,
        enter = fadeIn() + slideInVertically(initialOffsetY = { -it }),
        exit = fadeOut() + slideOutVertically(targetOffsetY = { -it }),
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp, top = 12.dp)
    ) {
        // The whole pill is clickable, and the nested "Verify Now" surface has its own onClick as
        // well. A tap on that button is handled by the Surface, so both routes lead to the same
        // callback.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(Color.White.copy(alpha = 0.95f), RoundedCornerShape(50.dp))
                .border(1.dp, Color(0xFFE2E8F0), RoundedCornerShape(50.dp))
                .clickable { onClick() }
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // weight(1f) gives the icon and text whatever width is left, so the call-to-action
            // button keeps its natural size on narrow screens.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Circle wrapper shape icon
                Box(
                    modifier = Modifier
                        .size(34.dp)
                        .background(lightGreenBg, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // The icon is decorative. The text beside it carries the meaning for
                    // accessibility, so it has no content description.
                    Icon(
                        imageVector = Icons.Default.AssignmentLate,
                        contentDescription = null,
                        tint = darkGreen,
                        modifier = Modifier.size(18.dp)
                    )
                }

                Column {
                    Text(
                        text = "PENDING HANDOVER",
                        color = darkGreen,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.ExtraBold,
                        letterSpacing = 0.5.sp
                    )
                    // Singular for exactly one shift, plural otherwise. A count of zero never
                    // reaches this text, because the pill is hidden then.
                    Text(
                        text = if (pendingShiftsCount == 1) {
                            "1 Shift awaiting audit"
                        } else {
                            "$pendingShiftsCount Shifts awaiting audit"
                        },
                        color = Color(0xFF0F172A),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Black
                    )
                }
            }

            // Sub action trigger CTA
            Surface(
                onClick = onClick,
                shape = RoundedCornerShape(20.dp),
                color = accentGreen,
                content = {
                    Text(
                            text = "Verify Now",
                            color = Color.White,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Black,
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 5.dp)
                    )
                }
            )
        }
    }
}

/**
 * Selectable card with a radio button, a title and a description.
 */
@Composable
fun PresetRadioCard(
    title: String,
    description: String,
    selected: Boolean,
    activeColor: Color,
    inactiveColor: Color,
    onClick: () -> Unit
) {
    // The card never holds its own selection. The caller passes selected in and decides what
    // onClick changes.
    val darkGreen = Color(0xFF013220)
    // A selected card draws a 2.dp border in activeColor, and the others draw 1.dp in
    // inactiveColor. The thicker border and the colour together mark the choice.
    val currentBorderColor = if (selected) activeColor else inactiveColor

    // The border comes before selectable, and the inner padding after it, so the whole bordered
    // area, padding included, responds to taps. selectable also exposes the selected state to
    // accessibility services.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .border(
                border = BorderStroke(if (selected) 2.dp else 1.dp, currentBorderColor),
                shape = RoundedCornerShape(12.dp)
            )
            .selectable(
                selected = selected,
                onClick = onClick
            )
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The radio button calls the same onClick as the row. A tap on either one writes the same
        // option, and writing the option that is already selected leaves the state unchanged.
        RadioButton(
            selected = selected,
            onClick = onClick,
            colors = RadioButtonDefaults.colors(
                selectedColor = activeColor,
                unselectedColor = darkGreen.copy(alpha = 0.3f)
            )
        )
        Spacer(modifier = Modifier.width(12.dp))
        Column {
            Text(
                text = title,
                color = darkGreen,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = description,
                color = darkGreen.copy(alpha = 0.6f),
                fontSize = 12.sp
            )
        }
    }
}

/**
 * The three audit presets the handover sheet offers.
 */
enum class HandoverPresetOption {
    /**
     * Each value is mapped by the sheet's exhaustive when expressions: the default note, the
     * button colour, the status string and the button label. A new value will not compile until
     * every one of those expressions handles it.
     */
    NO_DISPUTE,
    MINOR_DISCREPANCY,
    SERIOUS_ISSUE
}
