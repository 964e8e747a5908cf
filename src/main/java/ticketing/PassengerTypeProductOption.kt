/*
 * Holds the passenger-type choice of a ticket product and can be serialized with
 * kotlinx.serialization. The chosen value lives in actualData, which setSelection writes and value
 * reads, while initialData is returned as the default. Validation is passed to the shared
 * ProductOption evaluator.
 */
package ticketing

import kotlinx.serialization.Serializable

@Serializable
data class PassengerTypeProductOption(
    override val optionKey: String = "PassengerType",
    override val optionSubType: String = "",
    val isVisible : Boolean = true,
    override val isFixed : Boolean  = false,
    override val isOptional : Boolean  = false,
    private var isEnabled: Boolean = true,
    val availableTypes: List<String>,
    val initialData : String? = null,
    var actualData : String? = null
): ProductOption {

    /**
     * Leaves initialData null, so getDefaultValue returns null for options built this way.
     */
    constructor(availableTypes: List<String>, actualData: String?): this(availableTypes = availableTypes, initialData = null, actualData = actualData)

    override val value: Any?
        get() {return actualData
        }

    override fun setSelection(value: Any?) {
        // A non-String value throws ClassCastException; null clears the selection.
        actualData = value as String?
    }

    override fun getDefaultValue(): Any? {
        return initialData
    }

    // The argument is ignored; the option always stays enabled.
    override fun setEnabled(enabled: Boolean) {
        isEnabled = true
    }

    override fun evaluate(): ProductOptionValidationResult {
        return ProductOption.Evaluator.evaluate(this)
    }
}
