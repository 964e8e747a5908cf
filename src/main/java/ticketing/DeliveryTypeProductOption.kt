/*
 * Holds a serializable delivery-type requirement whose value is one OptionData taken from
 * availableData. setSelection stores the choice in actualData, getValue and getDefaultValue return
 * the current and initial data, and evaluate hands the whole object to Requirement.Evaluator for
 * validation.
 */
package ticketing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ticketing.data.OptionData

@Serializable
@SerialName("net.belteria.ticketing.DeliveryTypeProductOption")
internal data class DeliveryTypeProductOption(
    override val optionKey: String = "DeliveryType",
    override val optionSubType: String = "",
    val isVisible: Boolean = true,
    override val isFixed: Boolean = false,
    override val isOptional: Boolean = false,
    private var isEnabled: Boolean = true,
    val availableData: List<OptionData>,
    val initialData: OptionData? = null,
    var actualData: OptionData? = null
): Requirement {

    // The option always stays enabled; the argument is ignored.
    override fun setEnabled(enabled: Boolean) {
        this.isEnabled = true
    }

    override fun setSelection(selection: Any?) {
        // The cast throws ClassCastException for any argument that is not OptionData; null is
        // accepted and clears the choice.
        this.actualData = selection as OptionData?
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
