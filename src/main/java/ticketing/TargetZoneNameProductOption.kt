/*
 * Holds a serializable product option whose selected value is a single string, keyed by default as
 * TargetZoneName. setSelection writes actualData, which getValue reads back, while initialData is
 * kept apart as the default and no selection changes it.
 */
package ticketing

import kotlinx.serialization.Serializable

@Serializable
data class TargetZoneNameProductOption(
    private val optionKey: String = "TargetZoneName",
    private val optionSubType: String = "",
    private val isFixed: Boolean = false,
    private val isVisible: Boolean = true,
    private val isOptional: Boolean = false,
    private var isEnabled: Boolean = true,
    private val initialData: String? = null, // default value
    var actualData: String? = null,
) : ProductOption {

    override fun setSelection(selection: Any?) {
        // A null selection clears actualData; any value that is not a String throws
        // ClassCastException.
        actualData = selection as String?
    }

    // The option takes the requested enabled state.
    override fun setEnabled(enabled: Boolean) {
        this.isEnabled = enabled
    }

    override fun getDefaultValue(): Any? = initialData

    override fun isFixed() = isFixed

    override fun getValue(): Any? = actualData

    override fun getOptionSubType() = optionSubType

    override fun getOptionKey() = optionKey

    override fun isOptional() = isOptional

}
