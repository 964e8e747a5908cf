/*
 * Models a product option whose value is a ticket class, and exposes the initial and current
 * choice through untyped accessors so generic option code can read and set it.
 */
package net.belteria.ticketing

import ticketing.TicketClass
import kotlinx.serialization.Serializable

@Serializable
data class RequiredTicketClassProductOption(
    override val optionKey: String = key,
    override val optionSubType: String = "",
    override val isVisible: Boolean = true,
    override val isFixed: Boolean = false,
    override val isOptional: Boolean = false,
    override var isEnabled: Boolean = true,

    var availableTicketClasses: List<TicketClass>,
    val initialData: TicketClass? = null,
    var actualData: TicketClass? = null
) : ProductOptionInternal
{
    companion object {
        const val key = "RequiredTicketClass"
    }

    override fun setActualDataAny(value: Any?) {
        // A non-null value that is not a TicketClass throws ClassCastException, while null clears
        // the choice.
        actualData = value as TicketClass?
    }

    override fun getInitialDataAny(): Any? {
        return this.initialData
    }

    override fun getActualDataAny(): Any? {
        return this.actualData
    }
}
