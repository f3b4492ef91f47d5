package com.example.test

// One quick-sale shortcut joined with the product it points at
data class FullQuickSaleProduct(
    val quickId: Int,
    val groupName: String,
    val displayOrder: Int,
    val itemType: String,
    val product: FullProduct
)
