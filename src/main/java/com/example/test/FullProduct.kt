package com.example.test

// Data class representing the combined Master and Branch details
data class FullProduct(
    val item: OrgItem,
    val details: ItemBranchDetails
)

// Maps a FullProduct to the ProductItem used by the UI
fun FullProduct.toProductItem(): ProductItem {
    val d = details
    /**
     * Any non-null product code gives VAT16; a missing name or sell price falls back to a
     * placeholder and 0.0, and currency is always MWK.
     */
    return ProductItem(
        id = item.item_id.toString(),
        name = item.item_name ?: "Unknown Product",
        quantity = d.quantity.toInt(),
        sellPrice = d.sell_price ?: 0.0,
        minThreshold = d.min_threshold,
        taxType = if (item.mra_product_code != null) "VAT16" else "NON-VAT",
        currency = "MWK"
    )
}
