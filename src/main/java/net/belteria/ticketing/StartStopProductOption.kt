package net.belteria.ticketing

import kotlinx.serialization.Serializable
import ticketing.data.TicketStop
import net.belteria.ticketing.util.StringMapSerializer

/**
 * Start-stop product options define start or stop zones or locations.
 *
 * @param optionKey Displayed title on UI and description what kind of option
 * @param optionSubType (Optional) Further information about the is type for selection by the end user
 * @param isVisible (Optional) If false option is hidden in UI and cannot be changed by user
 * @param isFixed (Optional) If false user needs to do a selection
 * @param isOptional (Optional) If true option has a checkbox for activation
 * @param isEnabled (Optional) If true and option is optional option is activated
 * @param filter (Optional) Filter criteria for selectable options
 */

@Serializable
data class StartStopProductOption(
    override val optionKey: String = key,
    override val optionSubType: String = "",
    override val isVisible: Boolean = true,
    override val isFixed: Boolean = false,
    override val isOptional: Boolean = false,
    override var isEnabled: Boolean = true,
    @Serializable(StringMapSerializer::class)
    var filter: Map<String, String> = mapOf(),
    var actualData: TicketStop? = null,
    val initialData: TicketStop? = null,
    val type: String? = null,
    var availableStops: List<TicketStop>? = null
) : ProductOptionInternal {

    /**
     * Unchecked cast: a null value clears actualData, and any value that is not a TicketStop
     * throws ClassCastException instead of being ignored.
     */
    override fun setActualDataAny(value: Any?) {
        actualData = value as TicketStop?
    }

    /**
     * Returns the current selection, which can differ from initialData once the user or
     * setActualDataAny has changed it.
     */
    override fun getActualDataAny(): Any? = actualData

    override fun getInitialDataAny(): Any? = initialData

    companion object {
        /**
         * Also the default optionKey, so an option built without an explicit key carries this
         * value.
         */
        const val key = "StartStop"
    }
}
