/*
 * Holds a serializable requirement for a ticket number entered as free text rather than picked
 * from a list. setSelection stores the string in actualData, getValue and getDefaultValue return
 * it and initialData, and evaluate passes the object to Requirement.Evaluator.
 */
package ticketing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.RequiredTicketNumberProductOption")
internal data class RequiredTicketNumberProductOption(
    override val optionKey: String = "RequiredTicketNumber",
    override val optionSubType: String = "",
    val isVisible: Boolean = true,
    override val isFixed: Boolean = false,
    override val isOptional: Boolean = false,
    private var isEnabled: Boolean = true,
    val initialData: String? = null,
    var actualData: String? = null
): Requirement {

    // The option always stays enabled; the argument is ignored.
    override fun setEnabled(enabled: Boolean) {
        this.isEnabled = true
    }

    override fun setSelection(selection: Any?) {
        // Any non-String argument throws ClassCastException; null clears the stored number.
        this.actualData = selection as String?
    }

    override fun evaluate(): ProductOptionValidationResult {
        return Requirement.Evaluator.evaluate(this)
    }

    override fun getDefaultValue(): Any? {
        return initialData
    }

    override fun getValue(): Any? {
        return actualData
    }

}
