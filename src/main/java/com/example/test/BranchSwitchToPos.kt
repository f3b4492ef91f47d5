/*
 * Points the POS view model at the chosen branch and terminal, then leaves setup for the pos
 * module.
 */
package com.example.test

suspend fun switchBranchToPos(posViewModel: PosViewModel, selectedBranch: BranchEntity, selectedTerminalId: Int, onShowPosSetup: (Boolean) -> Unit, onModuleClick: (String) -> Unit) {
    posViewModel.updateSelectedBranchContext(selectedBranch.branch_id)
    posViewModel.switchBranch(selectedBranch)
    posViewModel.setActiveTerminalContext(selectedTerminalId)
    // The steps above run first, so the pos module opens with the new branch and terminal already
    // set.
    onShowPosSetup(false)
    onModuleClick("pos")
}
