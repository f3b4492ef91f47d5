/*
 * Key function mapping every input, including null, to null.
 */
package com.example.test

import kotlin.jvm.functions.Function1

object PosInitializationItemKeyDefault : Function1<Any?, Any?> {
    override fun invoke(it: Any?): Any? {
        return null
    }
}
