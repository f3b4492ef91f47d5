/*
 * Returns the current organization from the database's org DAO, or null.
 */
package com.example.test

suspend fun loadCurrentOrganization(db: AppDatabase): Organization? {
    return db.orgDao().getCurrentOrg()
}
