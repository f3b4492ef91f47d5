/*
 * Builds a closed terminal under the given branch, copying its org and branch ids, and inserts it
 * on the IO dispatcher.
 */
package com.example.test

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun createTerminal(
    db: AppDatabase,
    branch: BranchEntity,
    name: String
) {
    val newTerminal = TerminalEntity(
        org_id = branch.org_id,
        branch_id = branch.branch_id,
        terminal_name = name,
        status = "closed"
    )

    withContext(Dispatchers.IO) {
        db.syncDao().insertTerminal(newTerminal)
    }
}
