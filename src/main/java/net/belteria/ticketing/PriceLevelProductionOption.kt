package net.belteria.ticketing

import kotlinx.serialization.Serializable

/**
 * Represents a product option that allows the user to choose from a list of price levels.
 *
 * @property availablePriceLevels The list of price levels offered to the user for this option.
 * @property descriptor An optional list of descriptors for the price levels.
 * @property actualData The currently selected `PriceLevel` for this option.
 * @property initialData The `PriceLevel` that was initially set for this option.
 */
@Serializable
data class PriceLevelProductionOption(
    override val optionKey: String = key,
    override val optionSubType: String = "",
    override val isFixed: Boolean = false,
    override val isVisible: Boolean = true,
    override val isOptional: Boolean = false,
    override var isEnabled: Boolean = true,

    var availablePriceLevels: List<PriceLevel>,
    var descriptor: List<Triple<String, String, String>>? = null,
    var actualData: PriceLevel? = null,
    val initialData: PriceLevel? = null
) : ProductOptionInternal

{
    // The cast accepts null, which clears the selection; a non-null value of any other type throws
    // ClassCastException instead of being ignored.
    override fun setActualDataAny(value: Any?) { actualData = value as PriceLevel? }

    override fun getActualDataAny():Any? = actualData

    // initialData is a val, so this keeps the starting value even after actualData changes.
    override fun getInitialDataAny():Any? = initialData

    // Holds the default optionKey, so every instance built without an explicit key shares the
    // "PriceLevel" key.
    companion object{
        const val key = "PriceLevel"
    }
}
