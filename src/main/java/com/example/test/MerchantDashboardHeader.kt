/*
 * Draws the merchant dashboard's dark green top bar: a menu button, the title, a notification bell
 * with an unread badge, a profile icon and a tappable search strip. It also hosts three overlays.
 * The caller owns whether the navigation bottom sheet is open, through showNavigationMenu and
 * onShowNavigationMenuChange. The local activeSubPage string picks which page that sheet shows
 * and, when it is "org_settings", opens a full-screen organization settings page. The local
 * isSheetVisible flag shows the NotificationSheet. Live data comes from posViewModel flows
 * collected with the lifecycle, and user actions are passed back up as callbacks or view-model
 * calls.
 */
package com.example.test

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

@Composable
fun MerchantDashboardHeader(
    planName: String,
    pendingCount: Int,
    allNotifications: List<TransactionNotificationEntity>,
    onLogout: () -> Unit,
    onPushClick: (TransactionNotificationEntity) -> Unit,
    db: AppDatabase,
    isSyncing: Boolean,
    repository: SalesRepository,
    activeBranch: BranchEntity?,
    onBranchClick: () -> Unit,
    showNavigationMenu: Boolean,
    onShowNavigationMenuChange: (Boolean) -> Unit,
    currentUser: User,
    onPlaySound: (String) -> Unit,
    posViewModel: com.example.test.PosViewModel,
    modifier: Modifier = Modifier,
    darkGreen: Color = Color(0xFF013220),
    onSearchClick: () -> Unit = {}
) {
    // Held with remember, not rememberSaveable, so an open notification sheet closes again if the
    // activity is recreated.
    var isSheetVisible by remember { 
        mutableStateOf(false) 
    }
    // Null means the navigation sheet shows its root menu. Any string selects a sub-page in the
    // when below or, for "org_settings", the full-screen organization page.
    var activeSubPage by remember { mutableStateOf<String?>(null) }
    val context = androidx.compose.ui.platform.LocalContext.current
    // Read on each recomposition and passed only to NotificationSheet as its orgId.
    val secureOrgId = posViewModel.currentOrgId

    // skipPartiallyExpanded = true makes the sheet open straight to full height, with no
    // half-expanded stop.
    val sheetState = androidx.compose.material3.rememberModalBottomSheetState(skipPartiallyExpanded = true)

    val view = androidx.compose.ui.platform.LocalView.current
    // In the layout preview the view's context is not an Activity, so the window cast below would
    // fail. The edit-mode check skips it there.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful composition. It keeps reapplying light status-bar
        // icons, which suit the dark green background, even if another screen switched them to
        // dark.
        SideEffect {
            // The cast needs the view's context to be the Activity itself.
            val window = (view.context as android.app.Activity).window
            androidx.core.view.WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = false
        }
    }

    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED. The
    // terminals list therefore only updates while the screen is visible.
    val liveMetrics by posViewModel.liveMetricsState.collectAsStateWithLifecycle()
    val liveTerminalsList = liveMetrics.terminals

    // Dismissing the sheet tells the caller to close it and also clears activeSubPage, so the next
    // opening starts at the root menu.
    if (showNavigationMenu) {
        // The empty dragHandle and zero window insets let each sub-page draw its own header from
        // the very top of the sheet.
        androidx.compose.material3.ModalBottomSheet(
            onDismissRequest = {
                onShowNavigationMenuChange(false)
                activeSubPage = null
            },
            sheetState = sheetState,
            containerColor = Color.White,
            dragHandle = {
            },
            contentWindowInsets = { androidx.compose.foundation.layout.WindowInsets(0, 0, 0, 0) }
        ) {
            androidx.compose.foundation.layout.Box(
                modifier = androidx.compose.ui.Modifier
                    .fillMaxSize(),
                contentAlignment = androidx.compose.ui.Alignment.TopStart
            ) {
                // Only five strings have their own branch. Null and every other value, including
                // "monitor", "inventory", "whats_new" and "manage_staff", fall to the navigation
                // sheet in the else branch.
                when (activeSubPage) {
                    "about_us" -> {
                        AboutUsPage(onBack = { activeSubPage = null })
                    }
                    "business_verification" -> {
                        BusinessVerificationScreen(currentUser = currentUser, onBackClick = { activeSubPage = null }, onSubmitSuccess = { activeSubPage = null })
                    }
                    "subscription" -> {
                        SubscriptionScreen(db = db, currentUser = currentUser, onBack = { activeSubPage = null })
                    }
                    "privacy_policy" -> {
                        // Keyed on Unit, this effect runs once each time the privacy branch enters
                        // composition. Leaving and reopening the page reports the route again.
                        androidx.compose.runtime.LaunchedEffect(Unit) {
                            posViewModel.updateCurrentRoute("privacy_policy")
                        }
                        PrivacyPolicyPage(posViewModel = posViewModel, onBack = { activeSubPage = null })
                    }
                    "settings" -> {
                        // Settings can move to another sub-page without closing the sheet. "About"
                        // switches to "about_us", and tab routes are mapped to page keys below.
                        SettingsScreen(
                            onBack = { activeSubPage = null },
                            onOpenAbout = {
                                activeSubPage = "about_us"
                            },
                            onPlaySound = { resType ->
                                onPlaySound(resType)
                            },
                            onOpenTabRoute = { tabDestination ->
                                activeSubPage = when (tabDestination) {
                                    // DASHBOARD maps to null, which returns to the root menu
                                    // rather than closing the sheet. Of the mapped keys only
                                    // "settings" has a branch here; the others show the navigation
                                    // sheet with that key as its activePath.
                                    com.example.test.MonitorTabDestination.DASHBOARD -> null
                                    com.example.test.MonitorTabDestination.MONITOR -> "monitor"
                                    com.example.test.MonitorTabDestination.ITEMS -> "inventory"
                                    com.example.test.MonitorTabDestination.WHATS_NEW -> "whats_new"
                                    com.example.test.MonitorTabDestination.USER -> "manage_staff"
                                    com.example.test.MonitorTabDestination.SETTINGS -> "settings"
                                }
                            },
                            viewModel = posViewModel, 
                            api = RetrofitClient.instance
                        )
                    }
                    else -> {
                        // activePath receives the current activeSubPage, null or an unmatched key,
                        // so the menu can tell which entry was chosen.
                        PayZathuNavigationSheet(
                            userName = currentUser.fullName,
                            posViewModel = posViewModel,
                            userId = currentUser.userId.toString(),
                            activePath = activeSubPage,
                            onLogout = {
                                posViewModel.performLogout()
                                onLogout()
                            },
                            onNavigateToTarget = { target ->
                                if (target == null) {
                                    // A null target means leave the menu entirely. The page is
                                    // cleared and the caller is told to hide the sheet.
                                    activeSubPage = null
                                    onShowNavigationMenuChange(false)
                                } else {
                                    // A non-null target replaces the sheet's content on the next
                                    // recomposition. It stays inside the same ModalBottomSheet.
                                    activeSubPage = target
                                }
                            }
                        )
                    }
                }
            }
        }
    }

    // The modifier from the caller applies only to this bar, not to the overlays composed after
    // it.
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = darkGreen
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Resetting activeSubPage before opening means the menu always starts at the
                    // root, even if a sub-page was open when it was last dismissed.
                    IconButton(
                        onClick = {
                            activeSubPage = null // Reset sub-page to show the fresh menu
                            onShowNavigationMenuChange(true)
                        },
                        modifier = Modifier.size(36.dp).background(Color.White.copy(0.15f), CircleShape)
                    ) {
                        androidx.compose.material3.Icon(androidx.compose.material.icons.Icons.Default.Menu, contentDescription = "Menu", tint = Color.White)
                    }
                    
                    Text(
                        text = "PayZathu", color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Black, letterSpacing = (-0.3).sp
                    )
                }
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // This count comes from the view model, not from allNotifications. Clearing it
                    // there is what hides the badge.
                    val unreadAlertsCount by posViewModel.unreadNotificationCount.collectAsStateWithLifecycle()
                    BadgedBox(
                        badge = {
                            if (unreadAlertsCount > 0) {
                                // The badge is only composed when the count is above zero, so a
                                // count of 0 shows a bare bell.
                                Badge(
                                    modifier = Modifier.offset(x = (-4).dp, y = 4.dp),
                                    containerColor = Color(0xFFFA3E3E),
                                    contentColor = Color.White
                                ) {
                                    // Caps the text at three characters. A count of 7 shows "7",
                                    // 99 shows "99" and 150 shows "99+".
                                    val badgeText = if (unreadAlertsCount > 99) "99+" else unreadAlertsCount.toString()
                                    Text(
                                        text = badgeText,
                                        color = Color.White,
                                        fontSize = 10.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                            }
                        },
                        modifier = Modifier.padding(end = 4.dp)
                    ) {
                        // The badge is cleared before the sheet opens, so the count drops to zero
                        // as soon as the user taps the bell, whatever happens inside the sheet.
                        IconButton(
                            onClick = {
                                posViewModel.clearNotificationBadge()
                                isSheetVisible = true
                            },
                            modifier = Modifier.size(28.dp)
                        ) {
                            androidx.compose.material3.Icon(androidx.compose.material.icons.Icons.Outlined.Notifications, contentDescription = "Notifications", tint = Color.White)
                        }
                    }

                    // Organization / Account Icon
                    Box(
                        modifier = Modifier
                            .size(32.dp)
                            .clip(CircleShape)
                            .background(Color.White.copy(0.15f))
                            .clickable { activeSubPage = "org_settings" },
                        contentAlignment = Alignment.Center
                    ) {
                        // Tapping this circle sets activeSubPage to "org_settings". That opens the
                        // full-screen organization page at the end of this function, not the
                        // navigation sheet.
                        androidx.compose.material3.Icon(
                            imageVector = androidx.compose.material.icons.Icons.Default.AccountCircle,
                            contentDescription = "Profile",
                            modifier = Modifier.size(22.dp),
                            tint = Color.White
                        )
                    }
                }
            }

            // Full Width Large Search Bar
            Surface(
                onClick = onSearchClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp),
                shape = CircleShape,
                color = Color.White.copy(alpha = 0.15f)
            ) {

            }
        }
    }

    // NotificationSheet closes itself by calling onDismiss, which resets the flag. Tapping a
    // notification goes straight to the caller's onPushClick.
    if (isSheetVisible) {
        NotificationSheet(
            orgId = secureOrgId,
            notifications = allNotifications,
            liveTerminals = liveTerminalsList,
            onDismiss = { isSheetVisible = false },
            onNotificationClick = onPushClick,
            db = db,
            isSyncing = isSyncing,
            repository = repository,
            posViewModel = posViewModel
        )
    }

    // This full-size white Surface is composed after the header. It is separate from the bottom
    // sheet, so it can open while showNavigationMenu is false.
    if (activeSubPage == "org_settings") {
        // With initialValue = null, the first frame, and any time no organization is loaded, uses
        // the fallback below.
        val currentOrg by posViewModel.currentOrganization.collectAsStateWithLifecycle(initialValue = null)
        // The fallback is rebuilt only when the organization or user changes. A missing user orgId
        // becomes 0 and a missing phone becomes "".
        val unifiedOrganization = remember(currentOrg, currentUser) {
            // If currentOrg is null for a user with orgId 12 and no phone, the page gets org_id
            // 12, contact_phone "" and the caller's planName as subscription_status. The other
            // fields are fixed placeholder values.
            currentOrg ?: Organization(
                org_id = currentUser.orgId ?: 0,
                org_name = "Organization Name",
                org_type = "N/A",
                city = "Blantyre",
                contact_phone = currentUser.phone ?: "",
                currency = "MWK",
                subscription_status = planName,
                timezone = "Africa/Blantyre"
            )
        }

        androidx.compose.material3.Surface(
            modifier = androidx.compose.ui.Modifier.fillMaxSize(),
            color = Color.White
        ) {
            // The page only reports the new name, currency and phone. Saving is done by
            // updateOrganizationSettings, whose callback gives a success flag and a message.
            OrganizationSettingsScreen(
                organization = unifiedOrganization,
                onBack = { activeSubPage = null },
                onComplete = { name, currency, phone ->
                    posViewModel.updateOrganizationSettings(name, currency, phone) { success, msg ->
                        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_LONG).show()
                        // The message toast shows on both success and failure. The page only
                        // closes on success, so after a failed save the user stays on the form.
                        if (success) {
                            activeSubPage = null
                        }
                    }
                }
            )
        }
    }
}
