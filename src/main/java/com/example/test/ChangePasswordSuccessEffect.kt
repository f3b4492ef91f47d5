/*
 * Shows a short confirmation toast, then invokes the onDismiss callback.
 */
package com.example.test

import android.content.Context
import android.widget.Toast

fun changePasswordSuccessEffect(
    context: Context,
    onDismiss: () -> Unit,
) {
    Toast.makeText(context, "Password updated!", Toast.LENGTH_SHORT).show()
    onDismiss()
}
