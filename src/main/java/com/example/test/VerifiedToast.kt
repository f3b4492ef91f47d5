/*
 * Announces successful online verification with a short toast and advances the flow to step 2.
 */
package com.example.test

import android.widget.Toast

internal fun showVerifiedToast(
    activity: MainActivity,
    currentStep: androidx.compose.runtime.MutableIntState
) {
    Toast.makeText(activity, "Online Account Verified!", Toast.LENGTH_SHORT).show()
    currentStep.intValue = 2
}
