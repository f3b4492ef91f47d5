package com.example.test

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Both child columns are nullable, so an item may have no organization or category; SET_NULL
 * depends on category_id accepting null.
 */
@Entity(
    tableName = "org_items",
    foreignKeys = [
        // Link to Organization: Delete items if the organization disappears
        ForeignKey(
            entity = Organization::class,
            parentColumns = ["organization_id"],
            childColumns = ["org_id"],
            onDelete = ForeignKey.CASCADE
        ),
        // Link to Categories: Set to null if category is deleted
        ForeignKey(
            entity = ItemCategory::class,
            parentColumns = ["category_id"],
            childColumns = ["category_id"],
            onDelete = ForeignKey.SET_NULL
        )
    ],
    indices = [
        // Essential for Search Performance
        Index(value = ["org_id", "is_deleted"]),
        Index("category_id"),
        Index("identifier_code")
    ]
)
data class OrgItem(
    @PrimaryKey(autoGenerate = false)
    val item_id: Int,

    val org_id: Int?,
    val category_id: Int?,

    @ColumnInfo(name = "grade_level", defaultValue = "0")
    val grade_level: Int = 0,

    @ColumnInfo(name = "item_type", defaultValue = "product")
    val item_type: String = "product",

    val item_name: String?,

    // This is the Barcode or QR Text
    val identifier_code: String?,

    // MRA / ERP Integration Fields
    val mra_product_code: String?,
    val batch_number: String?,

    @ColumnInfo(name = "is_active", defaultValue = "1")
    val is_active: Int = 1,

    @ColumnInfo(name = "is_deleted", defaultValue = "0")
    val is_deleted: Int = 0
)
