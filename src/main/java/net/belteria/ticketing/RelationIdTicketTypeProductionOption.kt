/*
 * Serializable product option that carries a ticket-type choice, keeping the starting TicketDetail
 * separate from the current one and exposing both as untyped values through ProductOptionInternal.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable
import net.belteria.ticketing.data.TicketDetail

@Serializable
data class RelationIdTicketTypeProductionOption (
    override val optionKey: String = key,
    override val optionSubType: String = subType,
    override val isFixed: Boolean = false,
    override val isVisible: Boolean = true,
    override val isOptional: Boolean = false,
    override var isEnabled: Boolean = true,
    val initialData: TicketDetail? = null,
    var actualData: TicketDetail? = null,
    val type: String = "",
    var availableDataList: List<TicketDetail> = emptyList(),
) : ProductOptionInternal
{
    companion object
    {
        const val key = "RelationId"
        const val subType = "TicketType"
    }

    override fun getInitialDataAny(): Any? = initialData

    override fun setActualDataAny(value: Any?) {
        // A null clears the choice; a non-null value of another type throws ClassCastException.
        actualData = value as TicketDetail?
    }

    override fun getActualDataAny(): Any? = actualData
}
