/*
 * Holds a serializable product option whose current value lives in actualData and changes only
 * through setSelection, while initialData is reported solely as the default.
 */
package ticketing

import kotlinx.serialization.Serializable

@Serializable
data class OriginZoneNameProductOption(
    override val optionKey: String = "OriginZoneName",
    override val optionSubType: String = "",
    override val isFixed: Boolean = false,
    val isVisible: Boolean = true,
    override val isOptional: Boolean = false,
    private var isEnabled: Boolean = true,

    private val initialData: String? = null,
    var actualData: String? = null
) : ProductOption {

    companion object;

    override fun getDefaultValue(): String? {
        return initialData;
    }

    override fun getValue(): String? {
        return actualData
    }

    override fun setSelection(value: Any?) {
        // A non-null value that is not a String makes this cast throw ClassCastException; null
        // clears the selection.
        actualData = value as String?
    }

    // The argument is ignored; this option always ends up enabled.
    override fun setEnabled(enabled: Boolean) {
        isEnabled = true
    }
}
