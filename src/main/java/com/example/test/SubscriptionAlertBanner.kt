/*
 * Shows a yellow banner saying a subscription is required, and calls onBannerClick when it is
 * tapped. A coroutine started on entering composition builds a SubscriptionManager once. Every 30
 * seconds it reads the current org from the database and sets the visibility flag from
 * shouldShowBanner. A swipe in either direction clears the same flag, and the next poll overwrites
 * it again.
 */
package com.example.test

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SubscriptionAlertBanner(
    db: AppDatabase,
    onBannerClick: () -> Unit
) {
    // Starts false, so nothing is shown until the first poll has finished; both the poll loop and
    // the swipe callback write this flag.
    var showUpgradeBanner by remember { mutableStateOf(false) }
    
    // Swipe-to-dismiss functionality
    val dismissState = rememberSwipeToDismissBoxState(
        confirmValueChange = { dismissValue ->
            if (dismissValue == SwipeToDismissBoxValue.StartToEnd || 
                dismissValue == SwipeToDismissBoxValue.EndToStart) {
                // Clearing the flag takes the banner out of composition once the swipe is
                // confirmed.
                showUpgradeBanner = false
                // Returning true lets the box settle in the dismissed position.
                true
            } else {
                // A change back to Settled is refused, so the box never returns to rest through
                // this callback.
                false
            }
        }
    )

    // Keyed on Unit, so the loop starts once per entry into composition and is cancelled when the
    // composable leaves it; that cancellation is the only way the loop ends.
    LaunchedEffect(Unit) {
        val subscriptionManager = SubscriptionManager(db)
        
        while (true) {
            // Get current org
            val currentOrg = db.orgDao().getCurrentOrg()
            // Assigned on every cycle, so a swipe dismissal lasts only until a later check returns
            // true.
            showUpgradeBanner = subscriptionManager.shouldShowBanner(currentOrg)
            
            // 30000 ms is 30 seconds between checks; the coroutine is suspended here, which is
            // where cancellation can stop the loop.
            delay(30000)
        }
    }

    if (showUpgradeBanner) {
        SwipeToDismissBox(
            state = dismissState,
            backgroundContent = {},
            content = {
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp)
                        .shadow(elevation = 4.dp, shape = RoundedCornerShape(8.dp))
                        .clickable { onBannerClick() },
                    shape = RoundedCornerShape(8.dp),
                    color = Color(0xFFFFEB3B)
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) gives the text all of the row's width left after padding.
                        Text(
                            text = "A subscription is required to access the server.",
                            style = MaterialTheme.typography.bodyMedium,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.weight(1f)
                        )
                    }
                }
            }
        )
    }
}
