/*
 * Serializable ValidUntil product option whose settings are fixed when it is built. Only the
 * enabled flag and the selected Length change after that. getValue and setSelection work on
 * actualData. getDefaultValue returns initialData, which selection never changes.
 */
package ticketing

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.Serializable

@Serializable
data class ValidUntilProductOption(
    private val optionKey: String = "ValidUntil",
    private val optionSubType: String = "",
    private val isFixed: Boolean = true,
    private val isVisible: Boolean = true,
    private val isOptional: Boolean = false,
    private var isEnabled: Boolean = false,
    @Serializable(with = Iso8601DateTimeSerializer::class)
    val initialData: Length? = null,
    @Serializable(with = Iso8601DateTimeSerializer::class)
    private var actualData: Length? = null,
) : ProductOption {

    override fun getOptionKey(): String = optionKey
    override fun getOptionSubType(): String = optionSubType
    override fun isFixed(): Boolean = isFixed

    // Always enables the option; the argument is ignored.
    override fun setEnabled(enabled: Boolean) {
        isEnabled = true
    }

    override fun isOptional(): Boolean = isOptional
    override fun getDefaultValue() = initialData
    override fun getValue() = actualData
    override fun setSelection(newValue: Any?) {
        // A non-null argument that is not a Length throws ClassCastException, and null clears the
        // selection.
        actualData = newValue as Length?
    }

    fun getActualDataValue() = actualData
    /**
     * Typed counterpart of setSelection that writes actualData without a cast.
     */
    fun setActualData(actualData: Length?) {
        this.actualData = actualData
    }
}
