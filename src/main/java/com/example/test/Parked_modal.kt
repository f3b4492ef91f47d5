/*
 * Draws two Compose pieces for a point-of-sale screen: a stat card that can be tapped when set as
 * an action, and a bottom sheet that lists parked carts. The sheet collects viewModel.parkedCarts
 * as state, so each new emission recomposes the list. Each row decodes its cart JSON only to count
 * the items. Delete calls deleteParkedCart and leaves the sheet open. Move to cart calls
 * restoreCart first and then onDismiss, so the sheet closes only after the restore has been
 * requested.
 */
package com.example.test

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.google.gson.Gson

@Composable
fun StatCard(title: String, value: String, modifier: Modifier = Modifier, isHighlight: Boolean = false, isAction: Boolean = false, onClick: () -> Unit = {}) {
    // Tapping is enabled only when isAction is true, so plain and highlight-only cards ignore taps
    // and the default empty onClick never runs for them.
    Card(
        modifier = modifier
            .height(90.dp)
            .clickable(enabled = isAction) { onClick() },
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isHighlight) Color(0xFF6366F1) else if(isAction) Color(0xFFEFF6FF) else Color.White
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(Modifier.fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.Start) {
            // On the highlight fill the title uses white at 70% alpha, so it reads as secondary
            // next to the solid white value.
            Text(title, color = if (isHighlight) Color.White.copy(alpha = 0.7f) else Color.Gray, style = MaterialTheme.typography.labelSmall)
            Text(value, color = if (isHighlight) Color.White else Color.Black, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            if (isAction) {
                Text("TAP TO VIEW", color = Color(0xFF2563EB), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ParkedTransactionsSheet(viewModel: PosViewModel, onDismiss: () -> Unit) {
    val brandBlue = Color(0xFF4318FF); val deepGreen = Color(0xFF10521E);
    val surfaceWhite = Color.White; val lightGrayBg = Color(0xFFF8FAFC)
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        containerColor = surfaceWhite
    ) {
        // The empty initial list means the first frame shows the "no parked transactions" row
        // until the flow emits.
        val parkedCarts by viewModel.parkedCarts.collectAsState(initial = emptyList())

        LazyColumn(Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 32.dp)) {
            item {
                Text("Restore Transaction", modifier = Modifier.padding(bottom = 16.dp), color = brandBlue, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
            }
            // The header item is always added. For an empty list this message is the only other
            // item, because items(parkedCarts) then adds nothing.
            if (parkedCarts.isEmpty()) {
                item {
                    Text("No parked transactions found.", modifier = Modifier.padding(8.dp), color = Color.Gray)
                }
            }
            items(parkedCarts) { sale ->
                Card(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                    colors = CardDefaults.cardColors(containerColor = lightGrayBg),
                    shape = RoundedCornerShape(8.dp)
                ) {
                    Column(Modifier.padding(12.dp))  {
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                            // A null name and an empty name both fall back to the park id, so a
                            // cart with no customer and park_id 7 shows "Order #7".
                            Text(sale.customer_name.orEmpty().ifEmpty { "Order #${sale.park_id}" }, fontWeight = FontWeight.Bold, color = deepGreen)

                            // The amount is rounded to two decimals, so 1250.5 shows as "LKR
                            // 1250.50". String.format uses the default locale, so the decimal
                            // separator follows the device settings.
                            Text("LKR ${"%.2f".format(sale.total_amount)}", fontWeight = FontWeight.SemiBold, color = brandBlue)
                        }
                        // created_at prints as stored (epoch millis).
                        Text("Parked: ${sale.created_at}", style = MaterialTheme.typography.labelMedium, color = Color.Gray)
                        // A new Gson decodes the whole cart_data on every recomposition of this
                        // row. CartItemListType supplies the generic List<CartItem> type that a
                        // plain class literal cannot carry, and the shown count is the size of the
                        // decoded list.
                        Text("Items: ${Gson().fromJson<List<CartItem>>(sale.cart_data, CartItemListType().type).size}", style = MaterialTheme.typography.labelMedium, color = Color.DarkGray)
                        Spacer(Modifier.height(8.dp))

                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                            // The sheet stays open after a delete. The row disappears only when
                            // parkedCarts emits the updated list.
                            Button(
                                onClick = { viewModel.deleteParkedCart(sale) },
                                shape = RoundedCornerShape(6.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFD32F2F)),
                                modifier = Modifier.weight(1f).padding(end = 4.dp)
                            ) {
                                Text("DELETE", fontWeight = FontWeight.Bold)
                            }
                            // restoreCart runs before onDismiss, so the cart is handed to the view
                            // model while the sheet is still open.
                            Button(
                                onClick = {
                                    viewModel.restoreCart(sale)
                                    onDismiss()
                                },
                                shape = RoundedCornerShape(6.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = deepGreen),
                                modifier = Modifier.weight(1f).padding(start = 4.dp)
                            ) {
                                Text("MOVE TO CART", fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
            }
        }
    }
}
