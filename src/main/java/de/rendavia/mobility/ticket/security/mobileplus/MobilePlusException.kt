/*
 * Unchecked base exception for Mobile Plus failures, attaching any non-null cause.
 */
package de.rendavia.mobility.ticket.security.mobileplus

internal open class MobilePlusException(cause: Throwable? = null) : RuntimeException() {
    init {
        if (cause != null) initCause(cause)
    }
}
