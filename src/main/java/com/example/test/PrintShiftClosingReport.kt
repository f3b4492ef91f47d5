/*
 * Turns one shift session and its receipts into a plain-text closing report, opens the system
 * chooser to share it, and returns the same text. Receipts are split by their is_refunded flag.
 * Only non-refunded receipts feed the per-method totals, while refunds are only counted.
 */
package com.example.test

import android.content.Context
import android.content.Intent

/**
 * Builds the shift's Z-report as plain text (float, expected and counted cash, receipt totals per
 * payment method, refunds) and hands it to the system share sheet.
 */
fun printShiftClosingReport(
    context: Context,
    session: PosShiftEntity,
    receipts: List<ReceiptEntity>,
    cashierName: String
): String {
    // A receipt whose is_refunded is neither 0 nor 1 lands in neither list, so it is neither
    // totalled nor counted.
    val sales = receipts.filter { it.is_refunded == 0 }
    val refunds = receipts.filter { it.is_refunded == 1 }
    // Amounts are strings, and one that does not parse adds 0.0. Example: cash receipts "10.50"
    // and "abc" give a cash total of 10.50.
    val byMethod = sales.groupBy { it.paymentMethod }
        .mapValues { (_, list) -> list.sumOf { it.amount.toDoubleOrNull() ?: 0.0 } }

    val report = buildString {
        appendLine("Z-REPORT")
        appendLine("Terminal: ${session.terminal_id}")
        appendLine("Cashier: $cashierName")
        appendLine("Token: ${session.local_shift_token}")
        appendLine("Opened: ${session.opened_at}")
        appendLine("Closed: ${session.closed_at ?: "-"}")
        // String.format uses the default locale, so the decimal separator follows the device's
        // settings.
        appendLine("Opening float: ${"%.2f".format(session.opening_balance)}")
        appendLine("Expected cash: ${"%.2f".format(session.expected_cash)}")
        appendLine("Counted cash: ${session.actual_closed_cash?.let { "%.2f".format(it) } ?: "-"}")
        appendLine("Receipts: ${sales.size}")
        byMethod.forEach { (method, total) -> appendLine("$method: ${"%.2f".format(total)}") }
        // The grand total is the sum of the per-method totals, so it always matches the lines
        // printed above it.
        appendLine("Total sales: ${"%.2f".format(byMethod.values.sum())}")
        appendLine("Refunds: ${refunds.size}")
        append("Handover: ${session.handover_status}")
    }

    val share = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_SUBJECT, "Z-Report ${session.local_shift_token}")
        putExtra(Intent.EXTRA_TEXT, report)
    }
    // FLAG_ACTIVITY_NEW_TASK is needed for startActivity to work when the context is not an
    // Activity.
    context.startActivity(Intent.createChooser(share, "Share Z-Report").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    return report
}
