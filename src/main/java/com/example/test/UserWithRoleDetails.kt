/*
 * Query result pairing a user row with its role name, which is null when the join finds no role.
 */
package com.example.test

import androidx.room.ColumnInfo
import androidx.room.Embedded

data class UserWithRoleDetails(
    @Embedded val user: User,
    @ColumnInfo(name = "roleName") val roleName: String?
)
