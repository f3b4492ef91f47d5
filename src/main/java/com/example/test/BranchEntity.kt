package com.example.test

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With autoGenerate, inserting branch_id 0 lets SQLite assign the id. The is_active default
 * applies only in Kotlin construction.
 */
@Entity(tableName = "org_branches")
data class BranchEntity(
    @PrimaryKey(autoGenerate = true) val branch_id: Int,
    val manager_id: Int?,
    val org_id: Int,
    val branch_name: String?,
    val mra_site_id: String?,
    val physical_address: String?,
    val contact_number: String?,
    val is_active: Int = 1,
    val created_at: String
)
