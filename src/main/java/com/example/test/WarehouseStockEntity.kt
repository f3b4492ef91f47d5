/*
 * Holds one warehouse stock record as an immutable value, starting new entries as active drafts
 * with zero quantity.
 */
package com.example.test

/**
 * Nullable fields have no defaults and must each be passed, even as null; lastUpdated reads the
 * clock at construction, while copy keeps the old time.
 */
data class WarehouseStockEntity(
    val stockId: Int = 0,
    val itemName: String?,
    val orgId: Int?,
    val createdBy: Int?,
    val siteId: String?,
    val itemId: Int?,
    val barcode: String?,
    val qrCode: String?,
    val batchNumber: String?,
    val expiryDate: String?,
    val totalQuantity: Double = 0.0,
    val productImg: String?,
    val supplier: String?,
    val status: String = "draft",
    val isActive: Int = 1,
    val mraSubmissionId: String?,
    val submittedAt: String?,
    val minStockLevel: Double = 5.0,
    val costPrice: Double?,
    val uom: String = "pcs",
    val lastUpdated: Long = System.currentTimeMillis()
)
