/*
 * Wraps a success action so that calling the instance from a coroutine runs it.
 */
package com.example.test

class ShiftCloseCallback(
    private val onSuccess: () -> Unit
) {
    suspend operator fun invoke() {
        onSuccess()
    }
}
