/*
 * Pairs a branch id with a possibly null terminal id, unchanged.
 */
package com.example.test

suspend fun branchTerminalPair(branchId: Int, terminalId: Int?): Pair<Int, Int?> =
    Pair(branchId, terminalId)
