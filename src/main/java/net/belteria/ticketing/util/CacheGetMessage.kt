/*
 * Builds a lazy log message saying whether a cache lookup for a key found a value.
 */
package net.belteria.ticketing.util

internal class CacheGetMessage(
    private val key: String,
    private val value: Any?
) : () -> String {
    override fun invoke(): String {
        return "get($key) = ${if (value != null) "found" else "not found"}"
    }
}
