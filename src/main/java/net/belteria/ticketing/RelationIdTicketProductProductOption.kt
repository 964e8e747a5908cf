/*
 * Holds one product option keyed by the companion constants, keeping an initial and an actual
 * TicketDetail with selection state, and exposes both details untyped through
 * ProductOptionInternal.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable
import net.belteria.ticketing.data.TicketDetail

@Serializable
data class RelationIdTicketProductProductOption(
    override val optionKey: String = key,
    override val optionSubType: String = subType,
    override val isFixed: Boolean = false,
    override val isVisible: Boolean = true,
    override val isOptional: Boolean = false,
    override var isEnabled: Boolean = true,

    val initialData: TicketDetail? = null,
    var actualData: TicketDetail? = null,
    var parameters: Map<String, String>? = null,
    var selectedEfaId: String = "",
    var availableDataList: List<TicketDetail> = emptyList()
) : ProductOptionInternal {
    override fun setActualDataAny(value: Any?) {
        // Accepts null or a TicketDetail; any other type makes the cast throw ClassCastException,
        // leaving actualData unchanged.
        actualData = value as TicketDetail?
    }

    override fun getActualDataAny(): Any? {
        return actualData
    }

    override fun getInitialDataAny(): Any? {
        return initialData
    }

    companion object {
        /**
         * These values are the constructor defaults for optionKey and optionSubType.
         */
        const val key = "RelationId"
        const val subType = "TicketProduct"
    }
}
