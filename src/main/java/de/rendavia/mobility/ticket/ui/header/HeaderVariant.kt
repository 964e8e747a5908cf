/*
 * Closed set of two header layouts, each with an optional background.
 */
package de.rendavia.mobility.ticket.ui.header

sealed class HeaderVariant {
    /**
     * Four fixed slots; any may be null.
     */
    data class One(
        val left: HeaderElement?,
        val top: HeaderElement?,
        val right: HeaderElement?,
        val bottom: HeaderElement?,
        val background: HeaderBackgroundElement?,
    ) : HeaderVariant()

    /**
     * Any number of rows; background defaults to null.
     */
    data class Two(val rows: List<HeaderRow>, val background: HeaderBackgroundElement? = null) :
            HeaderVariant()
}
