package de.rendavia.mticket.utils

/**
 * Provides the time used in the application.
 */
interface TimeProvider {
    /**
     * Provides the time for now.
     */
    val time: Long
}
