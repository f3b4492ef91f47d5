/*
 * Room DAO for the roles table, with one upsert and two single-row lookups that each return null
 * when nothing matches.
 */
package com.example.test

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface RoleDao {
    /**
     * REPLACE overwrites an existing row with the same role_id instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertRole(role: Role)

    @Query("SELECT * FROM roles WHERE role_id = :roleId")
    suspend fun getRoleById(roleId: Int): Role?

    @Query("SELECT * FROM roles WHERE role_name = :name LIMIT 1")
    suspend fun getRoleByName(name: String): Role?
}
