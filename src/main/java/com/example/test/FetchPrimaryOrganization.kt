/*
 * Returns the user DAO's primary organization, or null if none is stored.
 */
package com.example.test

suspend fun fetchPrimaryOrganization(db : AppDatabase): Organization? {
  return db.userDao().getPrimaryOrganization()

}
