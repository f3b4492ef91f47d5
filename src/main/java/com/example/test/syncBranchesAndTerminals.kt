/*
 * Copies the server's branch and terminal lists into local storage. One overload maps a nullable
 * response to entities. The other removes duplicate entities and passes both lists to syncAll in a
 * single call.
 */
package com.example.test

import kotlinx.coroutines.flow.first

suspend fun syncBranchesAndTerminals(db: AppDatabase, response: BranchResponse?) {
    response?.branches?.let { db.userDao().upsertBranches(it.map { b -> b.toEntity() }) }
    // Each terminal's stored row is read once through first() and passed to toEntity alongside the
    // server data.
    response?.terminals?.let { db.userDao().upsertTerminals(it.map { t -> t.toEntity(db.terminalDao().getTerminalByIdFlow(t.terminal_id, t.org_id).first()) }) }
}

suspend fun syncBranchesAndTerminals(
    db: AppDatabase,
    branchEntities: List<BranchEntity>,
    terminalEntities: List<TerminalEntity>
) {
    val dao = db.syncDao()

    // distinctBy keeps only the first entity for each id.
    val uniqueBranches = branchEntities
        .distinctBy { it.branch_id }

    val uniqueTerminals = terminalEntities
        .distinctBy { it.terminal_id }

    dao.syncAll(
        uniqueBranches,
        uniqueTerminals
    )
}
