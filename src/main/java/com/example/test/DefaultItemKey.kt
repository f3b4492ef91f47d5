package com.example.test

// Default item key for lazy lists: no key
object DefaultItemKey : (Any?) -> Void? {
    /**
     * A null key lets the lazy list fall back to its default position-based key.
     */
    override fun invoke(it: Any?): Nothing? = null
}
