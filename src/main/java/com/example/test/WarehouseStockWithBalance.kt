/*
 * Computes a balance for each warehouse stock by summing that stock's movements, each signed by
 * type and location rules, and pairs the stock with the result.
 */
package com.example.test

import kotlin.math.abs

fun warehouseStockWithBalance(
    stocks: List<WarehouseStockEntity>,
    movements: List<StockMovementEntity>
): List<StockWithBalance> {
    return stocks.map { stock ->
        val stockMovements = movements.filter { it.stockId == stock.stockId }
        var balance = 0.0

        stockMovements.forEach { movement ->
            val type = movement.type?.trim()?.lowercase().orEmpty()
            val fromLocation = movement.fromLocation?.trim()?.uppercase().orEmpty()
            val toLocation = movement.toLocation.toString().trim().uppercase()
            // Any sign in the stored quantity is dropped, so a quantity of -4 still adds 4 in the
            // else branch.
            val quantity = abs(movement.quantity.toDouble())

            // Damage and outgoing warehouse movements reduce the balance; everything else adds to it.
            when {
                // Branches are tried in order and the first match wins, so a damage movement to
                // WAREHOUSE subtracts.
                type == "damage" || toLocation == "99" || fromLocation == "DAMAGED_LOG" -> {
                    balance -= quantity
                }

                type == "transfer" && fromLocation == "WAREHOUSE" -> {
                    balance -= quantity
                }

                type == "adjustment" && (toLocation == "0" || toLocation == "WAREHOUSE") -> {
                    balance += quantity
                }

                fromLocation == "WAREHOUSE" -> {
                    balance -= quantity
                }

                toLocation == "WAREHOUSE" -> {
                    balance += quantity
                }

                else -> {
                    balance += quantity
                }
            }
        }

        StockWithBalance(stock = stock, remainingBalance = balance)
    }
}
