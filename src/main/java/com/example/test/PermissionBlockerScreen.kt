/*
 * Provides two Compose screens shown before the main app: one that asks for storage permission and
 * one that prepares the device's data. PermissionBlockerScreen only renders text and a button that
 * hands control back through onGrantClicked. RestorationScreen first checks the local database and
 * then a file backup on the IO dispatcher. If either holds sales or parked carts, it shows a
 * restore card; otherwise it starts a cloud sync at once. The sync runs as a resumable sequence of
 * SyncStep values (org data, then products, then counts), and remembered state decides which of
 * four panels the Column shows.
 */
package com.example.test

import android.util.Log
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Stateless prompt: the screen holds no state, and its button only invokes onGrantClicked, so the
 * caller decides what granting means.
 */
@Composable
fun PermissionBlockerScreen(onGrantClicked: () -> Unit) {
    val brandDark = Color(0xFF013220)
    Column(
        modifier = Modifier.fillMaxSize().background(Color.White).padding(24.dp),
        verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(Icons.Filled.Shield, "Security Data Protection", modifier = Modifier.size(80.dp), tint = brandDark)
        Spacer(modifier = Modifier.height(24.dp))
        Text("Data Safety Required", style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Black, color = brandDark)
        Text("To protect your sales and offline transactions, TillMate needs permission to save secure backups.", modifier = Modifier.padding(vertical = 16.dp), textAlign = TextAlign.Center, color = brandDark.copy(alpha = 0.7f), fontSize = 15.sp, fontWeight = FontWeight.Medium)
        Spacer(modifier = Modifier.height(8.dp))
        Button(onClick = onGrantClicked, modifier = Modifier.fillMaxWidth().height(54.dp), shape = RoundedCornerShape(12.dp), colors = ButtonDefaults.buttonColors(containerColor = brandDark, contentColor = Color.White)) { Text("Yamba Pa System", fontWeight = FontWeight.ExtraBold) }
    }
}

/**
 * Takes the user's identity and the DAOs that restored data is written through. onComplete is
 * invoked both after a successful sync and when the user skips after a failure, so the callback
 * alone does not tell the caller which of the two happened.
 */
@Composable
fun RestorationScreen(
    currentUserId: Int,
    fullName: String,
    orgId: Int,
    branchId: Int,
    userDao: UserDao,
    productDao: ProductDao,
    receiptDao: ReceiptDao,
    onComplete: () -> Unit
) {
    // Progress bar fraction: 0.2 while org data downloads, 0.6 while products download and 1.0
    // when done. It is reset to 0 on a security lock.
    val progressState = remember { mutableFloatStateOf(0f) }
    val statusText = remember { mutableStateOf("Initializing...") }
    val context = LocalContext.current
    // These counts feed the Backup Found card and the Total Ready line. They are written from the
    // IO dispatcher inside the first effect and handed to restoreCounts at the COMPLETE step.
    val salesCountFound = remember { mutableIntStateOf(0) }
    val parkedCountFound = remember { mutableIntStateOf(0) }
    // Set once the local check finds or recovers data; together with triggerSync being false, it
    // selects the restore card.
    val showRestoreScreen = remember { mutableStateOf(false) }
    // Gate for the sync effect; because it is a key of that effect, switching it to true is what
    // starts the download.
    val triggerSync = remember { mutableStateOf(false) }
    // Set only in the sync failure handler and cleared at the start of each attempt, so the retry
    // panel shows only after a failed attempt.
    val showSkipButton = remember { mutableStateOf(false) }
    val isSyncComplete = remember { mutableStateOf(false) }
    // Number of receipts and parked sales in the org payload itself, shown with plus signs after a
    // sync; these are separate from the local totals above.
    val cloudSalesCount = remember { mutableStateOf(0) }
    val cloudParkedCount = remember { mutableStateOf(0) }
    // Survives retries, so a failure during SYNC_PRODUCTS resumes at products without downloading
    // org data again.
    val currentSyncStep = remember { mutableStateOf(SyncStep.NOT_STARTED) }
    // Second key of the sync effect; each increment, whether from the 10 second timer or the Retry
    // button, restarts the effect.
    val retryCount = remember { mutableIntStateOf(0) }

    // Look for local data or a file backup before falling back to a cloud sync
    LaunchedEffect(Unit) {
        statusText.value = "Checking local data..."
        // The whole check runs on the IO dispatcher and returns one of three strings. Any
        // exception, including one from recoveryAction, yields NEW_INSTALL, which sends the screen
        // straight to the cloud sync.
        val status = withContext(Dispatchers.IO) {
            var res = "NEW_INSTALL"
            try {
                // Without storage permission (asked for only before Android 10), neither the database
                // nor the file backup is checked, and the screen treats the device as a new install.
                if (hasStorageAccess(context)) {
                    val sales = receiptDao.getTotalReceiptCount()
                    val parked = receiptDao.getTotalParkedCount()
                    // Either count above zero is enough. For example, 0 sales and 3 parked carts
                    // still yields DATA_EXISTS, and the file backup is not tried.
                    if (sales > 0 || parked > 0) {
                        salesCountFound.intValue = sales
                        parkedCountFound.intValue = parked
                        res = "DATA_EXISTS"
                    } else if (recoveryAction(context, receiptDao, salesCountFound, parkedCountFound) == "RECOVERED") {
                        salesCountFound.intValue = receiptDao.getTotalReceiptCount()
                        parkedCountFound.intValue = receiptDao.getTotalParkedCount()
                        res = "RECOVERED"
                    }
                }
            } catch (_: Exception) { res = "NEW_INSTALL" }
            res
        }
        // On the fresh path, the step is stored together with triggerSync because the sync effect
        // starts from whatever step is stored. When data was found, the effect instead waits for
        // the Restore button.
        if (status == "DATA_EXISTS" || status == "RECOVERED") { statusText.value = "Success! Local data recovered."; showRestoreScreen.value = true }
        else { statusText.value = "No backup found. Starting fresh sync..."; currentSyncStep.value = SyncStep.SYNC_ORG_DATA; triggerSync.value = true }
    }

    // Runs the cloud sync step by step; a failed step is retried after 10 seconds
    LaunchedEffect(triggerSync.value, retryCount.intValue) {
        // This effect restarts whenever triggerSync or retryCount changes; the steps it records in
        // currentSyncStep do not restart it, so a running sync is not cancelled by its own progress. With
        // triggerSync false it stays idle, either until the local check or the Restore button
        // starts a sync, or for good after a security lock. Once COMPLETE is reached, later
        // retries do nothing.
        if (!triggerSync.value || currentSyncStep.value == SyncStep.COMPLETE) return@LaunchedEffect
        // Cleared first so the progress panel replaces the retry panel while the request runs.
        showSkipButton.value = false

        try {
            if (currentSyncStep.value == SyncStep.SYNC_ORG_DATA) {
                statusText.value = "Connecting to Cloud (Downloading Staff & Structure)..."; progressState.floatValue = 0.2f

                val response = RetrofitClient.instance.syncOrgData(orgId, currentUserId, "2000-01-01 00:00:00")

                // A failed HTTP status or an empty body is turned into an exception, so it takes
                // the same 10 second retry path as a network error.
                if (!response.isSuccessful || response.body() == null) throw Exception("Org Data payload response failed.")
                val data = response.body()!!
                // Checked before anything is restored: for a locked account only its flags are
                // saved locally, and no org data, products or counts are written.
                if (data.securityLock == true) {
                    withContext(Dispatchers.IO) { updateUserSecurityFlags(userDao, currentUserId, orgId, data) }
                    // With triggerSync false the effect stays idle. With showRestoreScreen,
                    // isSyncComplete and showSkipButton all false, the UI falls to the last panel,
                    // which shows the access message above a progress bar at 0.
                    triggerSync.value = false; showRestoreScreen.value = false; progressState.floatValue = 0f
                    // Suspension is tested before deletion, so an account flagged both ways gets
                    // the suspension message.
                    statusText.value = if (data.isSuspended == 1) {
                        "ACCESS DENIED: Your staff account has been suspended by management."
                    } else if (data.isDeleted == 1) {
                        "ACCESS DENIED: Your profile record has been removed from TillMate."
                    } else {
                        "ACCESS DENIED: Account authorization state changed."
                    }
                    return@LaunchedEffect
                }
                // Counted from the payload before restoring; a missing list counts as zero.
                cloudSalesCount.value = data.receipts?.size ?: 0
                cloudParkedCount.value = data.parkedSales?.size ?: 0

                withContext(Dispatchers.IO) { restoreOrgData(data, userDao, currentUserId, receiptDao) }
                // The step advances only after restoreOrgData returns. If it throws, the step
                // stays SYNC_ORG_DATA and the retry repeats the org download.
                currentSyncStep.value = SyncStep.SYNC_PRODUCTS
            }

            if (currentSyncStep.value == SyncStep.SYNC_PRODUCTS) {
                statusText.value = "Downloading products & inventory..."; progressState.floatValue = 0.6f

                val productResponse = RetrofitClient.instance.getPosData(orgId, branchId, currentUserId, "")

                if (!productResponse.isSuccessful || productResponse.body() == null) throw Exception("Product inventory data validation failed.")
                val posData = productResponse.body()!!
                withContext(Dispatchers.IO) { restoreInventory(posData, productDao, orgId, branchId) }
                // Falls through into the COMPLETE block in the same run, so one successful pass
                // finishes without another restart.
                currentSyncStep.value = SyncStep.COMPLETE
            }

            // Runs after both restores, so the count states handed to restoreCounts can reflect
            // what was just written. isSyncComplete is set last, after the progress reaches 1.0.
            if (currentSyncStep.value == SyncStep.COMPLETE) {
                withContext(Dispatchers.IO) {
                    restoreCounts(receiptDao, salesCountFound, parkedCountFound)
                }

                progressState.floatValue = 1.0f; statusText.value = "Sync Successful!"
                isSyncComplete.value = true
            }

        } catch (e: Exception) {
            Log.e("TillMate_Restore", "Step execution breakdown: ${e.message}. Retrying in 10s...")
            statusText.value = "Connection interrupted. Retrying automatically in 10 seconds..."
            showSkipButton.value = true
            // The delay runs inside the effect, so if Retry is pressed first, the effect restarts
            // at once and this pending delay is cancelled. Otherwise the increment after 10
            // seconds restarts it. Retries repeat with no limit while triggerSync stays true.
            delay(10000); retryCount.intValue++
        }
    }

    Surface(modifier = Modifier.fillMaxSize(), color = Color.White) {
        Column(modifier = Modifier.fillMaxSize().padding(32.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            // Check icon once synced, storage icon while the restore card is up, and the cloud
            // icon otherwise, which covers the progress, retry and locked states.
            val icon = if (isSyncComplete.value) Icons.Filled.CheckCircle else if (showRestoreScreen.value && !triggerSync.value) Icons.Filled.Storage else Icons.Filled.CloudDownload
            val iconColor = if (isSyncComplete.value) Color(0xFF2D9E64) else Color(0xFF4318FF)
            Icon(icon, null, modifier = Modifier.size(85.dp), tint = iconColor)
            Spacer(modifier = Modifier.height(24.dp))
            Text("Muli bwanji, $fullName", fontSize = 22.sp, fontWeight = FontWeight.Bold)

            // Branch order sets priority: the restore card comes first while no sync has been
            // triggered, then success, then the retry panel, with the progress panel as the
            // fallback.
            if (showRestoreScreen.value && !triggerSync.value) {
                Spacer(modifier = Modifier.height(16.dp))
                Card(shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = Color(0xFFF4F7FE))) {
                    Column(modifier = Modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("Backup Found", fontWeight = FontWeight.Bold, color = Color(0xFF4318FF))
                        Text("${salesCountFound.intValue} sales records recovered", fontSize = 14.sp)
                        Text("${parkedCountFound.intValue} parked carts recovered", fontSize = 14.sp)
                    }
                }
                Spacer(modifier = Modifier.height(32.dp))
                // Starts from the first step even when local data was recovered, so the cloud sync
                // still runs after a local restore.
                Button(onClick = { currentSyncStep.value = SyncStep.SYNC_ORG_DATA; triggerSync.value = true }, modifier = Modifier.fillMaxWidth().height(56.dp), shape = RoundedCornerShape(12.dp), colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF4318FF))) {
                    Text("Restore Backup", fontWeight = FontWeight.ExtraBold)
                }
            } else if (isSyncComplete.value) {
                Text("Sync Successful!", color = Color(0xFF2D9E64), fontWeight = FontWeight.Bold)
                Card(modifier = Modifier.padding(vertical = 16.dp), colors = CardDefaults.cardColors(containerColor = Color(0xFFF0FFF4))) {
                    Column(modifier = Modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("Cloud Data Retrieved:", fontSize = 14.sp, fontWeight = FontWeight.Bold)
                        Text("+ ${cloudSalesCount.value} Sales", fontSize = 13.sp)
                        Text("+ ${cloudParkedCount.value} Parked Carts", fontSize = 13.sp)
                        HorizontalDivider(modifier = Modifier.padding(vertical = 8.dp))
                        // Shows the local sales total handed to restoreCounts, which can differ
                        // from the payload count above it.
                        Text("Total Ready: ${salesCountFound.intValue} Sales", fontWeight = FontWeight.Medium)
                    }
                }
                Button(onClick = onComplete, modifier = Modifier.fillMaxWidth().height(56.dp), shape = RoundedCornerShape(12.dp), colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF4318FF))) { Text("Continue") }
            } else if (showSkipButton.value) {
                Text(statusText.value, modifier = Modifier.padding(top = 8.dp), textAlign = TextAlign.Center, color = Color(0xFFE53E3E), fontSize = 14.sp)
                Spacer(modifier = Modifier.height(32.dp))
                // Changing retryCount restarts the sync effect from the stored step, cutting short
                // the 10 second wait.
                Button(onClick = { retryCount.intValue += 1 }, modifier = Modifier.fillMaxWidth().height(56.dp), shape = RoundedCornerShape(12.dp), colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF4318FF))) { Text("RETRY CONNECTION", fontWeight = FontWeight.ExtraBold) }
                Spacer(modifier = Modifier.height(12.dp))
                // Leaves through the same onComplete callback as Continue, with the sync
                // unfinished.
                OutlinedButton(onClick = onComplete, modifier = Modifier.fillMaxWidth().height(56.dp), shape = RoundedCornerShape(12.dp), border = BorderStroke(1.dp, Color(0xFF4318FF))) { Text("SKIP FOR NOW") }
            } else {
                Text(statusText.value, modifier = Modifier.padding(top = 8.dp), textAlign = TextAlign.Center, color = Color.Gray)
                Spacer(modifier = Modifier.height(40.dp))
                // Shows the fraction set by the sync steps; during the local check it stays at 0.
                LinearProgressIndicator(progress = { progressState.floatValue }, modifier = Modifier.fillMaxWidth().height(8.dp).clip(CircleShape), color = Color(0xFF4318FF), trackColor = Color(0xFFEEF0F5))
            }
        }
    }
}
