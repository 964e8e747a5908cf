/*
 * Holds the price level option's list of choices and its current and initial selection, exposing
 * them through the Requirement interface.
 */
package ticketing

import kotlinx.serialization.Serializable

@Serializable
data class PriceLevelProductionOption(
    override val optionKey: String = "PriceLevel",
    override val optionSubType: String = "",
    override val isFixed: Boolean = false,
    private val isVisible: Boolean = true,
    override val isOptional: Boolean = false,
    private var isEnabled: Boolean = true,
    var availablePriceLevels: List<PriceLevel>,
    var descriptor: List<Triple<String, String, String>>? = null,
    var actualData: PriceLevel? = null,
    private val initialData: PriceLevel? = null
) : Requirement {
    /**
     * Reflects the current selection, which is null until setSelection is called unless actualData
     * was supplied.
     */
    override val value: Any?
        get() = this.actualData

    /**
     * The default stays initialData even after setSelection changes the current value.
     */
    override fun getDefaultValue(): Any? {
        return this.initialData
    }

    override fun setSelection(selection: Any?) {
        // Passing null clears the selection, and a non-PriceLevel argument fails the cast with
        // ClassCastException.
        this.actualData = selection as PriceLevel?
    }

    override fun setEnabled(enabled: Boolean) {
        this.isEnabled = true
    }
}
