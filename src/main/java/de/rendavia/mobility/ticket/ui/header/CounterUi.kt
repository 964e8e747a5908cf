/*
 * Formats a counter's milliseconds with the last format whose minimum duration is reached. The
 * format's pattern is filled with the timing's display seconds.
 */
package de.rendavia.mobility.ticket.ui.header

import androidx.compose.foundation.layout.PaddingValues
import de.rendavia.mobility.ticket.api.CounterElement
import kotlin.time.DurationUnit
import kotlin.time.toDuration

data class CounterUi(
    val sortedFormats: List<CounterElement.Format>,
    val counterTiming: CounterTiming,
    val textProperties: TextPropertiesUi,
    override val rowWeight: Int = 1,
    override val padding: PaddingValues = PaddingValues(),
) : HeaderElement {

    fun format(millis: Long): String {
        // The list must be ascending by minimum duration, so the last match is the largest
        // threshold reached.
        val itemWithHighestFormat = sortedFormats.lastOrNull {
            millis >= it.minimumDuration.inWholeMilliseconds
        }
        return if (itemWithHighestFormat != null) {
            fillSchema(itemWithHighestFormat.formatPattern, counterTiming.getDisplaySeconds(millis))
        } else {
            // When no format is reached, including with an empty list, Duration's default text is
            // shown.
            millis.toDuration(DurationUnit.MILLISECONDS).toString()
        }
    }
}
