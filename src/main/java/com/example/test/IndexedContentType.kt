/*
 * Turns an item-based contentType into an index-based one through items[i].
 */
package com.example.test

class IndexedContentType(
    private val contentType: Function1<Any, Any>,
    private val items: List<Any>
) : Function1<Int, Any> {
    override fun invoke(i: Int): Any = contentType(items[i])
}
