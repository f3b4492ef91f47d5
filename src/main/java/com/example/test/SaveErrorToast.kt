/*
 * Shows a long toast prefixed "Local Save Error:" followed by the exception message.
 */
package com.example.test

import android.widget.Toast

internal fun showSaveError(activity: MainActivity, e: Exception) {
    Toast.makeText(activity, "Local Save Error: ${e.message}", Toast.LENGTH_LONG).show()
}
