/*
 * Holds one selectable origin zone as a serializable product option: the chosen zone lives in
 * actualData, set through setSelection and read back by getValue, and validation is handed to the
 * shared ProductOption evaluator.
 */
package ticketing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name, not the Kotlin class name, identifies this type when serialized.
 */
@Serializable
@SerialName("net.belteria.ticketing.OriginZoneIdProductOption")
data class OriginZoneIdProductOption(
    private val optionKey: String = "OriginZoneId",
    private val optionSubType: String = "",
    private val isFixed: Boolean = false,
    private val isVisible: Boolean = true,
    private val isOptional: Boolean = false,
    private var isEnabled: Boolean = true,
    private val initialData: String? = null,
    var availableZones: List<String>? = null,
    var actualData: String? = null

) : ProductOption {
    override fun isOptional(): Boolean = isOptional
    override fun getOptionKey(): String = optionKey
    override fun getOptionSubType(): String = optionSubType
    /**
     * Returns the constructor's initialData, not the current selection.
     */
    override fun getDefaultValue(): String? = initialData
    override fun getValue(): Any? = actualData
    override fun evaluate(): ProductOptionValidationResult {
        return ProductOption.Evaluator.evaluate(this)
    }

    override fun setSelection(selection: Any?) {
        // A null selection clears the value, and any non-String selection throws
        // ClassCastException.
        actualData = selection as String?
    }
    override fun isFixed(): Boolean = isFixed
    // The argument is ignored; this option always stays enabled.
    override fun setEnabled(enabled: Boolean) {
        this.isEnabled = true
    }
}
