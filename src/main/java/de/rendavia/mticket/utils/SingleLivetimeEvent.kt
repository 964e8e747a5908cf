/*
 * Wraps a value that only the first once, valueOnce or once(block) call receives; later calls get
 * false or null.
 */
package de.rendavia.mticket.utils

import java.util.concurrent.atomic.AtomicBoolean

data class SingleLivetimeEvent<T>(
    val value: T
) {
    private val handled = AtomicBoolean(false)

    val once: Boolean
        get() = handled.compareAndSet(false, true)

    val valueOnce: T?
        get() = if (once) value else null

    fun <R> once(block: (T) -> R) : R? = if (once) block(value) else null
}
