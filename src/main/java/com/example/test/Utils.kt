/*
 * Formats shift, money and date values and turns a receipt list into a printable report or a
 * shared CSV file. The small helpers only read the clock; generatePrintSheet builds HTML and hands
 * it to an off-screen WebView whose load callback starts the print job, while exportSalesCSV
 * writes to the app cache and then shares that file through a content URI. Both report builders
 * look up cashier names by user id and fall back to showing the raw id.
 */
package com.example.test

import android.content.Context
import android.content.Intent
import android.print.PrintAttributes
import android.print.PrintManager
import android.text.TextUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileWriter
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Elapsed time since an epoch-millisecond start, e.g. 5,430,000 ms gives 1 hour and 90 % 60 = 30
 * minutes, "01h 30m"; hours are not wrapped at 24.
 */
fun calculateShiftDuration(openedAtTimestamp: Long): String {
    if (openedAtTimestamp <= 0L) return "00h 00m"
    val diffMillis = System.currentTimeMillis() - openedAtTimestamp
    // A start time in the future would give a negative difference, so it is clamped to zero.
    val safeMillis = if (diffMillis > 0) diffMillis else 0L
    val hours = TimeUnit.MILLISECONDS.toHours(safeMillis)
    val minutes = TimeUnit.MILLISECONDS.toMinutes(safeMillis) % 60
    return String.format(Locale.US, "%02dh %02dm", hours, minutes)
}

/**
 * Abbreviates at each threshold with one decimal, e.g. 1,500,000 gives "1.5M", while 999.6 falls
 * through to the grouped whole number "1,000"; negative values always take the last branch.
 */
fun Double.formatCurrency(): String {
    return when {
        this >= 1_000_000_000 -> "${(this / 1_000_000_000).format(1)}B"
        this >= 1_000_000 -> "${(this / 1_000_000).format(1)}M"
        this >= 1_000 -> "${(this / 1_000).format(1)}K"
        else -> String.format("%,.0f", this)
    }
}

/**
 * Uses the default locale, so the decimal separator can differ from the US formatting used
 * elsewhere here.
 */
fun Double.format(digits: Int) = "%.${digits}f".format(this)

fun getCurrentTimestamp(): String {
    // The ISO local date-time starts with the yyyy-MM-dd date, which the print sheet cuts out with
    // substring(0, 10).
    return LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
}

/**
 * Days from today to expiry, negative once past; null, blank or unparsable input returns 0, the
 * same as expiring today.
 */
fun calculateDaysLeft(expiryDate: String?): Long {
    if (expiryDate.isNullOrBlank()) return 0L
    return try {
        // take(10) keeps only the date part, so a full ISO date-time string also parses.
        val expiry = LocalDate.parse(expiryDate.take(10), DateTimeFormatter.ISO_LOCAL_DATE)
        ChronoUnit.DAYS.between(LocalDate.now(), expiry)
    } catch (e: Exception) {
        0L
    }
}

// Holds each print WebView until its page has loaded and the print job has been handed over.
private val pendingPrintViews = mutableSetOf<WebView>()

fun generatePrintSheet(context: Context, salesList: List<ReceiptEntity>, userMap: Map<Int, String>) {
    val printManager = context.getSystemService(Context.PRINT_SERVICE) as? PrintManager ?: return
    val jobName = "PayZathu_Shift_Report_${System.currentTimeMillis()}"
    
    // Calculate grand totals
    var grandTotal = 0.0
    salesList.forEach {
        // Amounts are stored as strings; any that fail to parse count as zero, matching the
        // per-row display.
        grandTotal += it.amount.toDoubleOrNull() ?: 0.0
    }
    
    val htmlContent = """
        <html>
        <head>
            <style>
                body { font-family: sans-serif; padding: 20px; color: #1B2559; }
                h2 { margin-bottom: 4px; color: #4318FF; }
                .meta { font-size: 12px; color: #707EAE; margin-bottom: 20px; }
                table { width: 100%; border-collapse: collapse; margin-top: 10px; }
                th, td { border-bottom: 1px solid #E2E8F0; padding: 10px; text-align: left; font-size: 13px; }
                th { background-color: #F8FAFC; font-weight: bold; }
                .total-row { font-weight: bold; background-color: #F4F7FE; }
            </style>
        </head>
        <body>
            <h2>SALES SHIFT REPORT</h2>
            <div class="meta">Generated on: ${getCurrentTimestamp().substring(0, 10)} | Total Transactions: ${salesList.size}</div>
            <table>
                <tr>
                    <th>Receipt No</th>
                    <th>Method</th>
                    <th>Cashier Name</th>
                    <th>Total Amount</th>
                </tr>
    """.trimIndent() + salesList.joinToString("") { sale ->
        val amt = sale.amount.toDoubleOrNull() ?: 0.0
        // Unknown users are shown by id instead of dropping the row.
        val cashier = userMap[sale.userId] ?: "User ID: ${sale.userId}"
        // Escape values so they are shown as text, not parsed as markup
        """
            <tr>
                <td>${TextUtils.htmlEncode(sale.receiptNumber.toString())}</td>
                <td>${TextUtils.htmlEncode(sale.paymentMethod.toString())}</td>
                <td>${TextUtils.htmlEncode(cashier)}</td>
                <td>MWK ${String.format(Locale.US, "%,.2f", amt)}</td>
            </tr>
        """.trimIndent()
    } + """
                <tr class="total-row">
                    <td colspan="3" style="text-align: right;">GRAND TOTAL:</td>
                    <td>MWK ${String.format(Locale.US, "%,.2f", grandTotal)}</td>
                </tr>
            </table>
        </body>
        </html>
    """.trimIndent()
    
    val webView = WebView(context)
    // The print adapter is created only after the HTML has finished loading, so the job prints the
    // rendered page.
    webView.webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            val printAdapter = view.createPrintDocumentAdapter(jobName)
            printManager.print(jobName, printAdapter, PrintAttributes.Builder().build())
            // Releases the view once its job has been handed to the print manager.
            pendingPrintViews.remove(view)
        }
    }
    // Added before loading so the view stays referenced while the page loads asynchronously.
    pendingPrintViews.add(webView)
    webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null)
}

fun exportSalesCSV(context: Context, salesList: List<ReceiptEntity>, userMap: Map<Int, String>) {
    val filename = "Shift_Report_${System.currentTimeMillis()}.csv"
    val cacheFile = File(context.cacheDir, filename)
    
    try {
        FileWriter(cacheFile).use { writer ->
            // Write Headers
            writer.append("Receipt Number,Payment Method,Cashier Name,Final Total (MWK),MRA Signature Stamp\n")
            
            salesList.forEach { sale ->
                val cashierName = userMap[sale.userId] ?: "User ID: ${sale.userId}"
                // Clean up commas in names so CSV formatting doesn't break
                val cleanCashier = cashierName.replace(",", " ")
                writer.append("${sale.receiptNumber},")
                writer.append("${sale.paymentMethod},")
                writer.append("$cleanCashier,")
                // The amount is written as stored, without reformatting.
                writer.append("${sale.amount},")
                // A missing signature is written as N/A so every row keeps five columns.
                writer.append("${sale.mraSig ?: "N/A"}\n")
            }
            writer.flush()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // On a write failure the error is only printed and nothing is shared.
        return
    }
    
    try {
        // Throws if no FileProvider is configured for this authority and the cache path; that is
        // caught below.
        val fileUri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            cacheFile
        )
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/csv"
            putExtra(Intent.EXTRA_STREAM, fileUri)
            putExtra(Intent.EXTRA_SUBJECT, "PayZathu Sales Shift Spreadsheet Logs")
            // Lets the receiving app read the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // Launch failures are only printed.
        context.startActivity(Intent.createChooser(shareIntent, "Export Shift Spreadsheet Report via:"))
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
