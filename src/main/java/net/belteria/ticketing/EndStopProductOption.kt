/*
 * Holds a serializable end-stop option whose initial stop is fixed, while the current stop can be
 * replaced through untyped interface accessors.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable
import ticketing.data.TicketStop
import net.belteria.ticketing.util.StringMapSerializer

@Serializable
data class EndStopProductOption(
    override val optionKey: String = key,
    override val optionSubType: String = "",
    override val isVisible: Boolean = true,
    override val isFixed: Boolean = false,
    override val isOptional: Boolean = false,
    override var isEnabled: Boolean = true,
    @Serializable(with = StringMapSerializer::class)
    var filter: Map<String, String> = mapOf(),
    val initialData: TicketStop? = null,
    var actualData: TicketStop? = null,
) : ProductOptionInternal {
    override fun getInitialDataAny(): Any? = initialData

    override fun getActualDataAny(): Any? = actualData

    override fun setActualDataAny(value: Any?) {
        // A non-null value that is not a TicketStop throws ClassCastException, and null clears the
        // current stop.
        actualData = value as TicketStop?
    }

    companion object {
        /**
         * Used as the default optionKey.
         */
        const val key = "EndStop"
    }
}
