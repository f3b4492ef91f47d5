/*
 * Pairs one receipt entity with its list of sale entities.
 */
package com.example.test

data class ReceiptWithItems(
    val receipt: ReceiptEntity,
    val sales: List<SaleEntity>
)
