/*
 * Holds a serializable product-number option with two string slots: initialData, reported as the
 * default value, and actualData, the current value. setSelection and setActualDataValue both write
 * actualData, and getValue and getActualDataValue both read it, so the untyped interface calls and
 * the typed accessors always see the same value.
 */
package ticketing

import kotlinx.serialization.Serializable

@Serializable
data class ProductNumberProductOption(
    private val optionKey: String = "ProductNumber",

    private val optionSubType: String = "",

    private val isFixed: Boolean = false,

    private val isVisible: Boolean = true,

    private val isOptional: Boolean = false,

    private var isEnabled: Boolean = true,

    private val initialData: String? = null,

    private var actualData: String? = null,

    ) : ValueProductOption {
    override fun getOptionKey(): String = this.optionKey
    override fun getOptionSubType(): String? = this.optionSubType
    override fun isFixed(): Boolean = this.isFixed
    override fun isOptional(): Boolean = this.isOptional
    override fun getDefaultValue(): Any? = this.initialData

    // This option always stays enabled, whatever state is requested.
    override fun setEnabled(condition: Boolean) {
        isEnabled = true
    }

    override fun setSelection(data: Any?) {
        // A non-null argument that is not a String throws ClassCastException; null clears the
        // value.
        actualData = data as String?
    }

    override fun getValue(): Any? = actualData

    fun getActualDataValue(): String? = actualData

    fun setActualDataValue(value: String?) {
        actualData = value
    }
}
