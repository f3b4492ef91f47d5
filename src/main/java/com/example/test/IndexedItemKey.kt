/*
 * Turns an item-based key function into an index-based one through items[i].
 */
package com.example.test

class IndexedItemKey(
    private val key: Function1<Any, Any>,
    private val items: List<Any>
) : Function1<Int, Any> {
    override fun invoke(i: Int): Any = key(items[i])
}
