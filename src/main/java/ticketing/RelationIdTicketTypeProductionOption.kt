package ticketing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ticketing.data.TicketDetail

/**
 * Product Option where Value must be of Type RelationId.\
 * Used as Input for retrieving a List filtered by that RelationId.\
 * NOT switchable.
 */
@Suppress("UNCHECKED_CAST")
@Serializable
@SerialName("net.belteria.ticketing.RelationIdTicketTypeProductionOption")
public data class RelationIdTicketTypeProductionOption public constructor(
    override val optionKey: OptionKey = "RelationId",
    override val optionSubType: OptionSubType = "TicketType",
    override val isFixed: IsFixed = false,
    public override val isVisible: Boolean = true,
    override val isOptional: IsOptional = false,
    public override var isEnabled: Boolean = true,

    public val initialData: TicketDetail<out ProductionTicketType>? = null,
    public var actualData: TicketDetail<*>? = null,
    public val type: String = "",
    public var availableDataList: List<TicketDetail<out ProductionTicketType>> = emptyList(),
): ITicketOption {
    // The setter stays private so it does not clash with setEnabled below.
    init {
    }

    /**
     * The default comes from initialData, and the current value from actualData.
     */
    public override val defaultValue: Any?
        get() = initialData

    public override val value: Any?
        get() = actualData

    /**
     * String input changes nothing. Only a TicketDetail can set actualData.
     */
    public override fun setValue(value: String) {
    }

    public override fun setValue(value: Any?) {
        // Null clears the selection. A non-null value that is not a TicketDetail throws
        // ClassCastException, but its type argument goes unchecked, so a detail of another ticket
        // type is still accepted.
        actualData = value as TicketDetail<out ProductionTicketType>?
    }

    public override fun setEnabled(enable: Boolean) {
        // Because the option is not switchable, the argument is ignored and every call leaves it
        // enabled.
        this.isEnabled = true
    }
}
