/*
 * Logs the IDs of four cash drop UI slots in two debug lines: pending and confirmed, then the
 * visible and approval alerts.
 */
package com.example.test

import android.util.Log

fun logCashDropUi(
    activePendingDrop: PendingCashDropUI?,
    activeConfirmedDrop: PendingCashDropUI?,
    visibleDropAlert: PendingCashDropUI?,
    visibleApprovalAlert: PendingCashDropUI?
) {
    // A null slot prints as null.
    Log.d(
        "CASH_DROP_UI",
        "UI Update -> Pending: ${activePendingDrop?.dropId}, Confirmed: ${activeConfirmedDrop?.dropId}"
    )
    Log.d(
        "CASH_DROP_UI",
        "Visible: ${visibleDropAlert?.dropId}, Approval: ${visibleApprovalAlert?.dropId}"
    )
}
