package de.rendavia.mobility.ticket.api

/**
 * Space around a header element on its four sides, in dp.
 */
data class Padding(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
) {
    companion object {
        /**
         * Zero on all four sides, for elements drawn with no space around them.
         */
        val NONE = Padding(0, 0, 0, 0)
    }
}
