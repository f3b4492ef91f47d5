package com.example.test

/**
 * A null response or a null list leaves that table untouched.
 */
suspend fun syncBranchesAndTerminals(db: AppDatabase, response: BranchResponse?) {
    response?.branches?.let { db.userDao().upsertBranches(it.map { b -> b.toEntity() }) }
    response?.terminals?.let { db.userDao().upsertTerminals(it.map { t -> t.toEntity() }) }
}
