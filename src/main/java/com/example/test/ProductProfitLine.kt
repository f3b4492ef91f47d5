/*
 * Holds one product's sold quantity, cost price and profit, each defaulting to zero.
 */
package com.example.test

data class ProductProfitLine(
    val productName: String = "",
    val quantitySold: Int = 0,
    val costPrice: Double = 0.0,
    val profitAmount: Double = 0.0
)
