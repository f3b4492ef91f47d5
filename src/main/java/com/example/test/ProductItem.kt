package com.example.test

// Data model to hold all the information for a single product
data class ProductItem(
    val id: String,
    val name: String,
    val sellPrice: Double,
    val quantity: Int,
    val minThreshold: Int,
    val isPinned: Boolean = false,
    val expiryDate: String? = null,
    val daysToExpire: Int? = null,
    val taxType: String = "NON-VAT",
    val currency: String = "MWK"
)
