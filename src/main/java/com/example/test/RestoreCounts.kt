/*
 * Loads receipt and parked-sale totals from the DAO into Compose int states, receipts first.
 */
package com.example.test

import androidx.compose.runtime.MutableIntState

suspend fun restoreCounts(
    receiptDao: ReceiptDao,
    salesFound: MutableIntState,
    parkedFound: MutableIntState
) {
    salesFound.intValue = receiptDao.getTotalReceiptCount()
    parkedFound.intValue = receiptDao.getTotalParkedCount()
}
