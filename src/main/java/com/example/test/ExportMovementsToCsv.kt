package com.example.test

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileWriter

/**
 * Writes the stock movements of one product to a CSV file in the cache directory and offers it
 * through the share sheet, as exportSalesCSV does for shift sales.
 */
fun exportMovementsToCsv(context: Context, productName: String, movements: List<StockMovementEntity>) {
    val safeName = productName.replace(Regex("[^A-Za-z0-9]+"), "_")
    val cacheFile = File(context.cacheDir, "Stock_History_${safeName}_${System.currentTimeMillis()}.csv")

    try {
        FileWriter(cacheFile).use { writer ->
            writer.append("Date,Type,Quantity,From,To,Batch,Performed By,Notes\n")
            movements.forEach { m ->
                // Clean up commas so CSV formatting doesn't break
                writer.append("${m.createdAt},${m.type},${m.quantity},${m.fromLocation},${m.toLocation},")
                writer.append("${(m.batchNumber ?: "").replace(",", " ")},${m.performedBy},")
                writer.append("${(m.notes ?: "").replace(",", " ")}\n")
            }
            writer.flush()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        return
    }

    try {
        val fileUri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", cacheFile)
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/csv"
            putExtra(Intent.EXTRA_STREAM, fileUri)
            putExtra(Intent.EXTRA_SUBJECT, "$productName Stock Movements")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(
            Intent.createChooser(shareIntent, "Export Stock History via:").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
