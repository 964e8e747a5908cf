/*
 * Models a ticket-product option whose value is a TicketDetail, serializable by
 * kotlinx.serialization under a fixed name; setSelection stores a choice, value reads it back,
 * defaultValue keeps the construction-time detail, and evaluate validates.
 */
package ticketing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ticketing.data.TicketDetail

@Serializable
@SerialName("net.belteria.ticketing.RelationIdTicketProductProductOption")
data class RelationIdTicketProductProductOption(
    override val optionKey: String = "RelationId",
    override val optionSubType: String = "TicketProduct",
    override val isFixed: Boolean = false,
    private val isVisible: Boolean = true,
    override val isOptional: Boolean = false,
    private var isEnabled: Boolean = true,
    private val initialData: TicketDetail? = null,
    var actualData: TicketDetail? = null,
    var parameters: Map<String, String>? = null,
    var selectedEfaId: String = "",
    var availableDataList: List<TicketDetail> = emptyList()
) : TicketOptionVariant {

    override val value: Any?
        get() = actualData

    override val defaultValue: Any?
        get() = initialData

    override fun setSelection(value: Any?) {
        // Null clears the selection; any non-TicketDetail argument throws ClassCastException.
        this.actualData = value as TicketDetail?
    }

    override fun evaluate(): ProductOptionValidationResult {
        // Passes this whole option to Requirement for validation.
        return Requirement.evaluate(this)
    }

    // This option always stays enabled; the argument is ignored.
    override fun setEnabled(enabled: Boolean) { this.isEnabled = true  }
}
