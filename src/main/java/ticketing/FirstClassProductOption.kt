/*
 * Holds a Boolean first-class choice as a serializable ProductOption: setSelection writes
 * actualData, getValue reads it back, and getDefaultValue returns the separate initialData.
 */
package ticketing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.FirstClassProductOption")
data class FirstClassProductOption(
    override val optionKey: String = "FirstClassProductOption",
    override val optionSubType: String = "",
    private val isVisible: Boolean = true,
    override val isFixed: Boolean = false,
    override val isOptional: Boolean = true,
    private var isEnabled: Boolean = true,
    private val initialData: Boolean = false,
    var actualData: Boolean = false
) : ProductOption {
    override fun getValue(): Boolean = actualData

    override fun setSelection(value: Any?) {
        // A null or non-Boolean value makes this cast throw, leaving actualData unchanged.
        actualData = value as Boolean
    }

    /**
     * setSelection never changes this, so it keeps the constructor's value.
     */
    override fun getDefaultValue() = initialData

    // The option stays enabled whatever value is passed.
    override fun setEnabled(isEnabled: Boolean) {
        this.isEnabled = true
    }
}
