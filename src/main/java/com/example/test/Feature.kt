package com.example.test

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A feature id of 0 lets the insert assign a new id; isActive is 1 for true, 0 for false.
 */
@Entity(tableName = "features")
data class Feature(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "feature_id") val featureId: Int,
    @ColumnInfo(name = "feature_key") val featureKey: String,
    @ColumnInfo(name = "feature_name") val featureName: String,
    @ColumnInfo(name = "module_group") val moduleGroup: String,
    @ColumnInfo(name = "is_active") val isActive: Int
)
