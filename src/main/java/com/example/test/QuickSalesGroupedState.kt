package com.example.test

/**
 * Pair order matters: emitTerminalQuickSales reads first as branchId, second as terminalId.
 */
suspend fun quickSalesGroupedState(branchId: Int, terminalId: Int): Pair<Int, Int> {
        return Pair(branchId, terminalId)
    }
