/*
 * Holds one ticket option's zone choice: the starting zone, the chosen zone, the zones on offer, a
 * price level, a stop id and a requested time. Reads of value and defaultValue return actualData
 * and initialData. setSelection writes actualData, and evaluate passes the whole object to
 * ProductOption2 for checking.
 */
package ticketing

import app.device.Length
import app.device.Iso8601DateTimeSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ticketing.data.ZoneInfo

/**
 * The serial name, not the Kotlin class name, identifies this type in serialized data, so renaming
 * the class keeps stored data readable.
 */
@Serializable
@SerialName("net.belteria.ticketing.RelationIdStopZoneProductionOption")
data class ProductionOption2(
    override val optionKey: String = "RelationId",
    override val optionSubType: String = "StopZone",
    override val isFixed: Boolean = false,
    val isVisible: Boolean = true,
    override val isOptional: Boolean = false,
    private var isEnabled: Boolean = true,
    val initialData: ZoneInfo? = null,
    var actualData: ZoneInfo? = null,
    var priceLevel: String = "",
    var stopId: String= "",
    @Serializable(with = Iso8601DateTimeSerializer::class)
    var requestedTime: Length? = null,
    var availableDataList: List<ZoneInfo> = listOf(),
) : TicketOptionVariant {

    override val value: ZoneInfo? get() = actualData

    override fun setSelection(value: Any?) {
        // Null clears the selection, and any non-ZoneInfo value throws ClassCastException.
        this.actualData = value as ZoneInfo?
    }

    override val defaultValue: ZoneInfo? get() = initialData

    // The option always stays enabled; the passed value is ignored.
    override fun setEnabled(value: Boolean){
        isEnabled = true
    }

    override fun evaluate(): ProductOptionValidationResult = ProductOption2.evaluate(this)

    override fun toString(): String {
        // Replaces the data class's generated text so it uses the serial-name label and includes
        // the private isEnabled.
        return "RelationIdStopZoneProductionOption(optionKey=$optionKey, optionSubType=$optionSubType, isFixed=$isFixed, isVisible=$isVisible, isOptional=$isOptional, isEnabled=$isEnabled, initialData=$initialData, actualData=$actualData, priceLevel=$priceLevel, stopId=$stopId, requestedTime=$requestedTime, availableDataList=$availableDataList)"
    }

}
