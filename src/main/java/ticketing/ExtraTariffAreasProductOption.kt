/*
 * Holds a serializable product option whose selected value is a list of strings, keyed by default
 * as ExtraTariffAreas. setSelection stores the chosen list in actualData, which getValue returns,
 * while getDefaultValue keeps returning initialData, which selections never change.
 */
package ticketing

import kotlinx.serialization.Serializable

@Serializable
data class ExtraTariffAreasProductOption(
    private val optionKey: String = "ExtraTariffAreas",
    private val optionSubType: String = "",
    private val isFixed: Boolean = false,
    private val isVisible: Boolean = true,
    private val isOptional: Boolean = false,
    private var isEnabled: Boolean = true,
    private val initialData: List<String>? = null,
    var actualData: List<String>? = null,
) : ProductOption {

    override fun setSelection(selection: Any?) {
        // A null selection clears actualData; a value that is not a List throws
        // ClassCastException, but the element types are not checked at runtime because of generic
        // erasure.
        actualData = selection as List<String>?
    }

    // The requested state is ignored; the option always ends up enabled.
    override fun setEnabled(enabled: Boolean) {
        this.isEnabled = true
    }

    override fun getDefaultValue(): Any? = initialData

    override fun isFixed() = isFixed

    override fun getValue(): Any? = actualData

    override fun getOptionSubType() = optionSubType

    override fun getOptionKey() = optionKey

    override fun isOptional() = isOptional
}
