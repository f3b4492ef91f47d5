/*
 * Renders the merchant dashboard and decides which POS setup sheet, if any, sits above the module
 * grid. The organization flow feeds a plan-lookup flow, and that plan's name appears in the
 * header; allowedFeatures decides which module cards show. When the setup sheet is requested, a
 * subscription check runs first, and the result chooses one of three sheets: shift recovery,
 * subscription lockout or a new terminal session. The grid builds each cell through
 * GridItemContent, and MenuCard draws a single module tile.
 */
package com.example.test

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBox
import androidx.compose.material.icons.filled.Analytics
import androidx.compose.material.icons.filled.AssignmentInd
import androidx.compose.material.icons.filled.Celebration
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.ListAlt
import androidx.compose.material.icons.filled.Paid
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

/**
 * Stateless apart from local UI flags: navigation, sheet visibility and network status are owned
 * by the caller and changed only through the callbacks passed in.
 */
@Composable
fun PayZathuDashboard(
    onLogoutClick: () -> Unit, 
    onModuleClick: (String) -> Unit,
    pendingCount: Int, 
    allNotifications: List<TransactionNotificationEntity>, 
    onPushClick: (TransactionNotificationEntity) -> Unit, 
    db: AppDatabase, 
    isSyncing: Boolean,
    repository: SalesRepository, 
    isPosSetupVisible: Boolean,
    onShowPosSetup: (Boolean) -> Unit, 
    branchesList: List<BranchEntity>, 
    terminalsList: List<TerminalEntity>,
    currentUser: User, 
    activeBranch: BranchEntity?, 
    onBranchClick: () -> Unit,
    isNetworkOffline: Boolean, 
    onNetworkStatusChange: (Boolean) -> Unit, 
    apiService: PayZathuApi,
    lastSyncTimestamp: String?, 
    inventoryRepository: InventoryRepository, 
    showNavigationMenu: Boolean, 
    onShowNavigationMenuChange: (Boolean) -> Unit, 
    onPlaySound: (String) -> Unit, 
    posViewModel: PosViewModel
) {
    // Collected with lifecycle awareness and passed only to the shift recovery sheet for money
    // formatting.
    val appCurrency by posViewModel.organizationCurrency.collectAsStateWithLifecycle()
    // Palette values are rebuilt on every recomposition; DarkGreen also colors the header, while
    // AccentGreen marks the attendance, session, payment and promotion cards.
    val DarkGreen = Color(0xFF013220)    // Main Theme Color
    val LightGreen = Color(0xFFF1F6F2)
    val AccentGreen = Color(0xFF4CAF50)  // Lighter accent for differentiator
    
    // This scope is tied to the dashboard's place in the composition, so coroutines launched from
    // it are cancelled when the dashboard leaves the screen. Terminal initialization and the grid
    // cells both use it.
    val scope = androidx.compose.runtime.rememberCoroutineScope()
    val context = LocalContext.current

    // ================== FETCH ORGANIZATION METADATA ==================
    // Collect current organization profile safely to read plan_id.
    val currentOrg by db.orgDao().getCurrentOrgFlow().collectAsState(initial = null)
    
    // Track the organization's subscription plan; no organization means no plan.
    val planFlow = currentOrg?.let { db.subscritionplansDao().getPlanByIdFlow(it.plan_id) } ?: flowOf(null)
    // Starts as null, so the header shows "Loading..." until a plan is emitted; with no current
    // organization the fallback flow emits only null and the placeholder stays.
    val planNameState by planFlow.collectAsState(initial = null)

    // Observe runtime features
    val allowedFeatures by posViewModel.allowedFeatures.collectAsState()
    
    // Maps a card id to the feature key that must appear in allowedFeatures for the card to show.
    // Several ids share "attendance_module", so Attendance, Active Sessions and Promotions appear
    // or disappear together. A card whose id is missing here is always shown.
    val featureMapping = mapOf(
        "pos" to "pos_module",
        "inventory" to "inventory_management",
        "monitor" to "sales_monitoring_center",
        "shop_manager_page" to "Management_Center",
        "registry" to "registry_module",
        "manage_staff" to "manage_staff",
        "attendance" to "attendance_module",
        "marks" to "marks_module",
        "students" to "student_management",
        "print" to "print_center",
        "audit" to "resource_audit",
        "finance" to "billing_module",
        "clients" to "client_management",
        "tasks" to "task_tracker",
        "patients" to "patient_records",
        "pharmacy" to "pharmacy_module",
        "lab" to "lab_management",
        "sessions" to "attendance_module",
        "spin_win" to "attendance_module"
    )
    
    // The list order is the grid order, filled left to right across two columns. Each id must
    // match a featureMapping key to be gated by features.
    val menuItems = listOf(
        DashboardCard("pos", "Sales & POS", "Selling Point | POS", Icons.Default.ShoppingCart, DarkGreen),
        DashboardCard("monitor", "Sales Monitor", "Monitoring Room", Icons.Default.Analytics, DarkGreen),
        DashboardCard("shop_manager_page", "Shop Manager", "Shop setup and management", Icons.Default.AccountBox, DarkGreen),
        DashboardCard("inventory", "Items", "Stock & Inventory", Icons.Default.ListAlt, DarkGreen),
        DashboardCard("attendance", "Attendance", "Daily Records", Icons.Default.CheckCircle, AccentGreen),
        DashboardCard("sessions", "Active Sessions", "Shifts & Logins Tracker", Icons.Default.DateRange, AccentGreen),
        DashboardCard("finance", "Payment Center", "Payments", Icons.Default.Paid, AccentGreen),
        DashboardCard("manage_staff", "User Registry", "Account Registry & Shifts", Icons.Default.AssignmentInd, DarkGreen),
        DashboardCard("spin_win", "Promotions", "Spin & Win Wheel", Icons.Default.Celebration, AccentGreen)
    )

    // The header and subscription banner stay on screen even while the navigation menu replaces
    // the rest of the content.
    Column(
        modifier = Modifier.fillMaxSize().background(Color(0xFFF5F7FA)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header's plan_name title comes from planNameState.
        MerchantDashboardHeader(
            planName = planNameState?.plan_name ?: "Loading...",
            pendingCount = pendingCount,
            allNotifications = allNotifications,
            onLogout = onLogoutClick,
            onPushClick = onPushClick,
            db = db, 
            isSyncing = isSyncing,
            repository = repository, 
            activeBranch = activeBranch,
            onBranchClick = onBranchClick,
            showNavigationMenu = showNavigationMenu,
            onShowNavigationMenuChange = onShowNavigationMenuChange,
            currentUser = currentUser,
            onPlaySound = { soundType -> onPlaySound(soundType) },
            posViewModel = posViewModel,
            darkGreen = DarkGreen
        )

        // --- SUBSCRIPTION WARNING BANNER ---
        SubscriptionAlertBanner(
            db = db,
            onBannerClick = { onModuleClick("shop_manager_page") }
        )

        // The flags remembered inside this branch are lost whenever the navigation menu opens.
        // They start again as false when it closes.
        if (!showNavigationMenu) {
            var isSubCheckLoading by remember { mutableStateOf(false) }
            var isSubscriptionPastDue by remember { mutableStateOf(false) }
            
            // Null until the shift query emits, so a freshly shown dashboard briefly treats the
            // user as having no open shift.
            val activeShift by db.shiftDao().getActiveShiftForUserLive(currentUser.userId).collectAsState(initial = null)
            
            // Re-check the subscription whenever the setup sheet visibility changes
            LaunchedEffect(isPosSetupVisible) {
                // The effect restarts on every change of isPosSetupVisible but only checks when
                // the sheet is opening. Closing the sheet leaves the last past-due result in
                // place.
                if (isPosSetupVisible) {
                    isSubCheckLoading = true
                    val subManager = SubscriptionManager(db)
                    // A past-due state means the OFFLINE_POS action is refused by
                    // SubscriptionManager.
                    isSubscriptionPastDue = !subManager.canPerformAction(SubscriptionManager.ActionType.OFFLINE_POS)
                    isSubCheckLoading = false
                }
            }
            
            // While the check is running, no sheet is drawn, so the lockout decision is not made
            // on a stale flag.
            if (isPosSetupVisible && !isSubCheckLoading) {
                val shiftDurationStr by posViewModel.shiftDurationString.collectAsState()
                
                // Priority order: an open shift always wins, even over a past-due subscription,
                // then the lockout, then normal initialization.
                if (activeShift != null) {
                    // On resume, terminal_id is stored as text and parsed to Int. A non-numeric
                    // value becomes null, and the view model then gets no active terminal.
                    activeShift?.let { record ->
                        ShiftRecoveryBottomSheet(
                            shiftEntity = record,
                            shiftDuration = shiftDurationStr,
                            onResumeShift = {
                                val tId = record.terminal_id.toIntOrNull()
                                posViewModel.setActiveTerminalId(tId)
                                posViewModel.setSelectedBranchId(record.branch_id)
                                onShowPosSetup(false)
                                onModuleClick("pos")
                            },
                            appCurrency = appCurrency,
                            onForceCloseShift = {
                                val runningTerminalId = record.terminal_id.toIntOrNull()
                                    ?: posViewModel.activeTerminalId.value
                                    ?: 0
                                val runningBranchId = record.branch_id
                                posViewModel.executeShiftClosePassthrough(runningTerminalId, runningBranchId) {
                                    // The force-close terminal id falls back in order: the parsed
                                    // record value, then the view model's active terminal, then 0.
                                    // For example, "12" gives 12, while "T-12" uses the active
                                    // terminal if one is set.
                                    Toast.makeText(context, "Previous shift securely closed. Ready for clean setup.", Toast.LENGTH_SHORT).show()
                                    // After the close finishes, the metrics pipeline is nudged so
                                    // the dashboard's figures can reflect the closed shift.
                                    posViewModel.triggerMetricsPipelineNudge()
                                }
                            },
                            onDismissRequest = { onShowPosSetup(false) }
                        )
                    }
                } else if (isSubscriptionPastDue) {
                    // Shown only when no shift is open and the offline POS check failed;
                    // dismissing it just hides the setup sheet.
                    SubscriptionLockoutCard(
                        db = db,
                        userContext = currentUser,
                        onDismiss = { onShowPosSetup(false) }
                    )
                } else {
                    // Reached only with no open shift and a subscription that passed the check.
                    PosInitializationSheet(
                        branches = branchesList,
                        allTerminals = terminalsList,
                        currentUser = currentUser,
                        inventoryRepository = inventoryRepository,
                        posViewModel = posViewModel,
                        isOfflineMode = isNetworkOffline,
                        onDismiss = { onShowPosSetup(false) },
                        onInitializationComplete = { selectedBranch, selectedTerminal, startingFloat ->
                            scope.launch(Dispatchers.IO) {
                                // Runs on the IO dispatcher because it touches the database. It
                                // gets the scope, context and navigation callbacks so it can hide
                                // the sheet and open the POS module when it is done.
                                initializeTerminalSession(db, selectedTerminal.terminal_id, currentUser, startingFloat, selectedBranch, selectedTerminal,
                                    isNetworkOffline, scope, context, posViewModel, onShowPosSetup, onModuleClick)
                            }
                        }
                    )
                }
            }

            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Business Overview", 
                    color = Color(0xFF1B2559), 
                    fontWeight = FontWeight.Bold, 
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(modifier = Modifier.height(16.dp))
                
                // Filter menu items based on allowed features
                val visibleMenuItems = remember(allowedFeatures) {
                    menuItems.filter { item ->
                        val requiredFeat = featureMapping[item.id]
                        requiredFeat == null || allowedFeatures.contains(requiredFeat)
                    }
                }
                
                // Two fixed columns with 12dp gaps. The grid fills the rest of the padded column
                // and scrolls by itself.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2), 
                    verticalArrangement = Arrangement.spacedBy(12.dp), 
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // GridItemContent returns a function that is then called with the grid item
                    // scope and the index. A null lastSyncTimestamp is passed on as an empty
                    // string.
                    items(visibleMenuItems.size) { index ->
                        GridItemContent(visibleMenuItems, onShowPosSetup, scope, apiService, currentUser, lastSyncTimestamp ?: "", onNetworkStatusChange, db, onModuleClick)(this, index)
                    }
                }
            }
        }
    }
}

/**
 * Returns the current local time formatted as "yyyy-MM-dd HH:mm:ss".
 */
fun ISO_Timestamp_Now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())

/**
 * Fixed at 96dp high, and the whole card is the click target. The icon sits on a 12% alpha tint of
 * the card color, so each card keeps its own shade.
 */
@Composable
fun MenuCard(card: DashboardCard, onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().height(96.dp).clickable { onClick() }, 
        shape = RoundedCornerShape(20.dp), 
        colors = CardDefaults.cardColors(containerColor = Color.White), 
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Row(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(modifier = Modifier.size(48.dp).background(card.color.copy(alpha = 0.12f), RoundedCornerShape(14.dp)), contentAlignment = Alignment.Center) {
                // The icon is decorative because the title text beside it already names the
                // module, so contentDescription is null.
                Icon(imageVector = card.icon, contentDescription = null, modifier = Modifier.size(22.dp), tint = card.color)
            }
            Spacer(modifier = Modifier.width(16.dp))
            // The weight gives the text all the width left after the icon. Long titles and
            // descriptions are then cut to one ellipsized line instead of stretching the card.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = card.name, color = Color(0xFF1B2559), fontSize = 15.sp, fontWeight = FontWeight.ExtraBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Spacer(modifier = Modifier.height(2.dp))
                Text(text = card.desc, color = Color(0xFF8F9BBA), fontSize = 12.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}
