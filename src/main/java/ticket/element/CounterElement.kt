package ticket.element

import kotlin.time.Duration

/**
 * Value-equal data class. Formats are a list of CounterFormat, paired with a count direction and text
 * styling.
 */
data class CounterElement (
    val direction: CounterDirection,
    val formats: List<CounterFormat>,
    val textProperties: TextProperties
    ):VisualElement {

    /**
     * Pairs a minimum duration with the pattern string to use for it.
     */
    data class CounterFormat(val minimumDuration: Duration, val formatPattern: String) {
        override fun toString(): String {
            return "Format(minimumDuration=$minimumDuration, formatPattern=$formatPattern)"
        }
    }
    /**
     * UP and DOWN are the only two counting directions.
     */
    enum class CounterDirection { UP, DOWN }

}
