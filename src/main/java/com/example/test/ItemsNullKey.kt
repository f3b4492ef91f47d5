/*
 * Key function that returns null for every item passed in.
 */
package com.example.test

object ItemsNullKey : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
