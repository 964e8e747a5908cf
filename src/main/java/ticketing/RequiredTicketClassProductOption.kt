/*
 * Holds a serializable product option that picks one ticket class from a list, keeping the default
 * choice apart from the current selection.
 */
package ticketing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is written as the type discriminator when this option is serialized
 * polymorphically.
 */
@Serializable
@SerialName("net.belteria.ticketing.RequiredTicketClassProductOption")
data class RequiredTicketClassProductOption(
    override val optionKey: String = "RequiredTicketClass",
    override val optionSubType: String = "",
    private  val isVisible: Boolean = true,
    override val isFixed: Boolean = false,
    override val isOptional: Boolean = false,
    private var isEnabled: Boolean = true,
    val availableTicketClasses: List<TicketClass>,
    private val initialData: TicketClass? = null,
    var actualData: TicketClass? = null
) : ProductOption {

    override fun getDefaultValue(): Any? {
        // Returns null when no initial class was given.
        return initialData
    }

    override fun getValue(): Any? {
        return actualData
    }

    override fun setSelection(value: Any?) {
        // Null clears the selection; a value that is not a TicketClass throws ClassCastException.
        actualData = value as TicketClass?
    }

    // Stays enabled whatever value is passed.
    override fun setEnabled(enabled: Boolean) {
        this.isEnabled = true
    }

    override fun evaluate(): ProductOption.ProductOptionValidationResult {
        // Validation is handed to the shared Evaluator with this option.
        return ProductOption.Evaluator.evaluate(this)
    }
}
