/*
 * Stores a serializable product option whose chosen string goes into actualData and is exposed as
 * value, with initialData as the default; validation is handed to ProductOption.Evaluator.
 */
package ticketing

import kotlinx.serialization.Serializable

@Serializable
data class PriceLevelCodeProductOption(
    override val optionKey: String = "PriceLevelCode",
    override val optionSubType: String = "",
    override val isFixed: Boolean = false,
    val isVisible: Boolean = true,
    override val isOptional: Boolean = false,
    override var isEnabled: Boolean = true,
    val initialData: String? = null,
    var actualData: String? = null,
) : ProductOption {

    override fun setSelection(data: Any?) {
        // A null argument clears the selection, and any non-String argument makes the cast throw
        // ClassCastException.
        actualData = data as String?
    }

    override fun evaluate(): ProductOptionValidationResult = ProductOption.Evaluator.evaluate(this)

    override val defaultValue get() = initialData
    override val value get() = actualData

    companion object {}
}
