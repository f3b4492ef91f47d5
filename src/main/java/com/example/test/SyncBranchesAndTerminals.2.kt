package com.example.test

suspend fun syncBranchesAndTerminals(
    db: AppDatabase,
    branchEntities: List<BranchEntity>,
    terminalEntities: List<TerminalEntity>
) {
    val dao = db.syncDao()

    // distinctBy keeps each id's first entity, so later duplicates never reach syncAll.
    val uniqueBranches = branchEntities
        .distinctBy { it.branch_id }

    val uniqueTerminals = terminalEntities
        .distinctBy { it.terminal_id }

    dao.syncAll(
        uniqueBranches,
        uniqueTerminals
    )
}
