/*
 * Wraps a selection callback and its customer as a no-argument function.
 */
package com.example.test

internal class CustomerSelectAction(
    private val onCustomerSelected: (Customer) -> Unit,
    private val customer: Customer
) : () -> Unit {
    override fun invoke() {
        (onCustomerSelected)(customer)
    }
}
