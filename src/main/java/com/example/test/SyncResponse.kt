/*
 * Carries a sync call's success flag and an optional message.
 */
package com.example.test

data class SyncResponse(val success: Boolean, val message: String?)
