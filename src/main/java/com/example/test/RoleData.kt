/*
 * Maps one organization role both to a Room row in org_roles and to JSON read by Gson under
 * snake_case keys.
 */
package com.example.test

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(
    tableName = "org_roles",
    indices = [Index(value = ["org_id"])]
)
data class RoleData(
    @PrimaryKey
    @SerializedName("role_id")
    val roleId: Int,

    @SerializedName("org_id")
    val orgId: Int,

    @SerializedName("role_name")
    val roleName: String?,

    @SerializedName("is_deleted")
    val isDeleted: Int = 0
)
