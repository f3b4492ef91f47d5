/*
 * Builds offline reference strings from org, branch, terminal and user ids, a millisecond
 * timestamp, a counter kept in private SharedPreferences, and the last characters of the device
 * id.
 */
package com.example.test

import android.content.Context
import android.content.SharedPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class OfflineRefGenerator(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("offline_ref_store", Context.MODE_PRIVATE)

    fun generate(
        orgId: Int,
        branchId: Int,
        terminalId: Int,
        userId: Int,
        deviceId: String
    ): String {
        val timestamp = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(Date())
        // On an empty store the first reference gets counter 1, and apply() saves it
        // asynchronously.
        val currentCounter = prefs.getInt("offline_counter", 0) + 1
        prefs.edit().putInt("offline_counter", currentCounter).apply()

        // An id shorter than four characters is kept whole.
        val shortDevice = deviceId.takeLast(4).uppercase()

        return "OFF-$orgId-$branchId-$terminalId-$userId-$timestamp-${currentCounter.toString().padStart(4, '0')}-$shortDevice"
    }
}
