/*
 * Holds a serializable ticket option for choosing tariff-area relations, keeping the initial list
 * as the default and the mutable current selection, with origin and destination candidate lists
 * alongside.
 */
package ticketing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ticketing.data.RelationArea

/**
 * The serial name, not the class name, identifies this type in serialized data, so changing the
 * string breaks reading stored values.
 */
@Serializable
@SerialName("net.belteria.ticketing.RelationIdTariffAreaProductOption")
data class RelationIdTariffAreaProductOption(
    override val optionKey: String = "RelationId",
    override val optionSubType: String = "TariffArea",
    override val isFixed: Boolean = false,
    val isVisible: Boolean = true,
    override val isOptional: Boolean = false,
    private var isEnabled: Boolean = true,
    val initialData: List<RelationArea>? = null,
    var actualData: List<RelationArea>? = null,
    var availableOriginDataList: List<RelationArea> = emptyList(),
    var availableDestinationDataList: List<RelationArea> = emptyList(),
    var isDestinationEnabled: Boolean = false
) : TicketOptionVariant {
    /**
     * Both getters read the fields on each access, so later selections show up immediately.
     */
    override val value: Any? get() = actualData
    override val defaultValue: Any? get() = initialData

    override fun setSelection(option: Any?) {
        // A non-list argument throws ClassCastException; list element types are not checked here.
        actualData = option as List<RelationArea>?
    }

    // The requested status is ignored; this option always stays enabled.
    override fun setEnabled(newStatus: Boolean) {
        isEnabled = true
    }

    override fun evaluate(): ProductOptionValidationResult {
        // Validation is handed to the shared evaluator with this whole option.
        return Requirement.Evaluator.evaluate(this)
    }
}
