package de.rendavia.mobility.ticket.api

import kotlin.time.Duration

/**
 * Represents a counter element within a ticket.
 *
 * @property direction The [Direction] the counter should count towards ([UP] or [DOWN]).
 * @property formats A list of [Format] objects defining how the time is displayed.
 * @property textProperties The [TextProperties] for the rendered time text.
 */
data class CounterElement(
    val direction: Direction,
    val formats: List<Format>,
    val textProperties: TextProperties,
) : TicketHeaderElement {

    /**
     * The direction of the counter.
     */
    enum class Direction {
        /**
         * Each constant must be handled wherever the counter is rendered; formats are chosen by
         * comparing the shown duration against each Format's minimumDuration.
         */
        UP,
        DOWN,
    }

    /**
     * Defines a display format together with a duration threshold.
     *
     * @property minimumDuration The minimum duration threshold for this [Format].
     * @property formatPattern The pattern used to format the time.
     */
    data class Format(
        val minimumDuration: Duration,
        val formatPattern: String,
    )
}
