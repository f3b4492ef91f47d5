/*
 * Results a POS operation can emit: success, or an error or low-stock message.
 */
package com.example.test

sealed class PosEvent {
    object Success : PosEvent()
    data class Error(val message: String) : PosEvent()
    data class LowStock(val message: String) : PosEvent()
}
