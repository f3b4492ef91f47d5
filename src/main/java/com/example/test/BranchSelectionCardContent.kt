/*
 * Renders one terminal row of a branch selection card in Jetpack Compose: a tinted circle with a
 * computer icon, the terminal name with a status subtitle, and a colored status badge. Every color
 * and label is picked by an if/else chain over the same five booleans passed to the constructor,
 * and the first true condition in each chain wins. The chains do not all check the flags in the
 * same order, so when several flags are true at once, different parts of the row can reflect
 * different flags. Nothing is remembered between recompositions, so showing a new state takes a
 * new instance with new flags.
 */
package com.example.test

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Computer
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Holds only immutable inputs: the caller decides the flags and the palette, and this class never
 * changes or derives any of them.
 */
class BranchSelectionCardContent(
    private val isConflicted: Boolean,
    private val isCardDisabled: Boolean,
    private val isPendingSync: Boolean,
    private val lightGreenBg: Color,
    private val isTerminalOpenLocally: Boolean,
    private val isMyShift: Boolean,
    private val accentGreen: Color,
    private val darkGreen: Color,
    private val terminal: TerminalEntity,
) {
    /**
     * Declared as a ColumnScope extension, so it can only be called from inside a Column's
     * content, for example with(card) { Content() }. It emits one full-width Row padded 16dp on
     * every side.
     */
    @Composable
    fun ColumnScope.Content() {
                        // Inner Row with Icon, Texts, and Status Badge
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The 36dp circle checks conflict, then in-use, then offline, then
                            // locked, so with isCardDisabled and isPendingSync both true it takes
                            // the in-use red fill rather than the offline green tint.
                            Box(
                                modifier = Modifier
                                    .size(36.dp)
                                    .background(
                                        if (isConflicted) Color(0xFFFFCDD2) // Conflict light red
                                        else if (isCardDisabled) Color(0xFFFEE2E2) // In use light red
                                        else if (isPendingSync) lightGreenBg // Offline Open tint
                                        else if (isTerminalOpenLocally && !isMyShift) Color(0xFFFFEBEE) // Locked light pink
                                        else lightGreenBg,
                                        CircleShape
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                // The tint chain puts the locked check ahead of isPendingSync, the
                                // reverse of the circle above. With isPendingSync true and the
                                // terminal locked (open locally, not my shift), the icon is red
                                // inside a light green circle.
                                Icon(
                                    imageVector = Icons.Default.Computer,
                                    contentDescription = null,
                                    modifier = Modifier.size(18.dp),
                                    tint = if (isConflicted) Color(0xFFE53935)
                                           else if (isCardDisabled) Color(0xFFE53935)
                                           else if (isTerminalOpenLocally && !isMyShift) Color(0xFFD32F2F)
                                           else if (isPendingSync) accentGreen
                                           else darkGreen
                                )
                            }
                            Spacer(Modifier.width(16.dp))
                            // weight(1f) gives this column all the width left after the 36dp
                            // circle, both spacers and the badge, so a long terminal name wraps
                            // here instead of pushing the badge out of the row.
                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // The name is always darkGreen whatever the state. The subtitle
                                // below ranks isCardDisabled above isPendingSync for its color but
                                // not for its words, so with both true it reads "Offline Active"
                                // in red.
                                Text(
                                    text = terminal.terminal_name,
                                    color = darkGreen,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                // As in the badge, isPendingSync outranks isCardDisabled in this
                                // text chain.
                                Text(
                                    text = if (isConflicted) "Security Alert • Terminal state conflict detected"
                                           else if (isPendingSync) "Offline Active • Tap to rejoin your ongoing session"
                                           else if (isCardDisabled) "In Use • Terminal is active elsewhere"
                                           else if (isTerminalOpenLocally && isMyShift) "Active Session • Tap to enter workstation"
                                           else if (isTerminalOpenLocally && !isMyShift) "Locked • Shift active under another operator"
                                           else "Ready to receive login shift",
                                    color = if (isConflicted) Color(0xFFE53935)
                                            else if (isCardDisabled) Color(0xFFE53935)
                                            else if (isTerminalOpenLocally && !isMyShift) Color(0xFFD32F2F)
                                            else if (isPendingSync || (isTerminalOpenLocally && isMyShift)) accentGreen
                                            else Color.Gray,
                                    fontSize = 12.sp
                                )
                            }
                            // Keeps at least 8dp between the subtitle and the badge, since the
                            // weighted column can otherwise fill right up to the badge.
                            Spacer(Modifier.width(8.dp))
                            // Status badge
                            Box(
                                modifier = Modifier
                                    .background(
                                        if (isConflicted) Color(0xFFE53935)
                                        else if (isPendingSync) accentGreen
                                        else if (isCardDisabled) Color(0xFFE53935)
                                        else if (isTerminalOpenLocally && !isMyShift) Color(0xFFD32F2F)
                                        else if (isTerminalOpenLocally && isMyShift) accentGreen
                                        else darkGreen,
                                        RoundedCornerShape(6.dp)
                                    )
                                    .padding(horizontal = 8.dp, vertical = 4.dp)
                            ) {
                                // The label order matches the badge background chain condition for
                                // condition, so each label always gets its own fill, for example
                                // MY SHIFT on accentGreen. If isMyShift is true but the terminal
                                // is not open locally, the badge still falls through to CLOSED on
                                // darkGreen.
                                Text(
                                    text = if (isConflicted) "CONFLICT"
                                           else if (isPendingSync) "OFFLINE OPEN"
                                           else if (isCardDisabled) "IN USE"
                                           else if (isTerminalOpenLocally && !isMyShift) "LOCKED"
                                           else if (isTerminalOpenLocally && isMyShift) "MY SHIFT"
                                           else "CLOSED",
                                    color = Color.White,
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight.ExtraBold
                                )
                            }
                        }
    }
}
