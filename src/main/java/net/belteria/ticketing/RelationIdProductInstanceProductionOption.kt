/*
 * Holds a product-instance option with a fixed initial value, a changeable current value, a price
 * level and a list of choices, and exposes the values untyped through ProductOptionInternal.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable
import net.belteria.ticketing.data.ProductInstance

@Serializable
data class RelationIdProductInstanceProductionOption(
    override val optionKey: String = key,
    override val optionSubType: String = subType,
    override val isFixed: Boolean = false,
    override val isVisible: Boolean = true,
    override val isOptional: Boolean = false,
    override var isEnabled: Boolean = true,
    val initialData: ProductInstance? = null,
    var actualData: ProductInstance? = null,
    var priceLevel: String = "",
    var availableDataList: List<ProductInstance> = emptyList(),

    ) : ProductOptionInternal {

    override fun getActualDataAny(): Any? = actualData
    override fun setActualDataAny(value: Any?) {
        // Null clears the value; any non-null value that is not a ProductInstance throws
        // ClassCastException.
        actualData = value as ProductInstance?
    }

    override fun getInitialDataAny(): Any? = initialData

    /**
     * These constants are the defaults for optionKey and optionSubType.
     */
    companion object {
        const val key = "RelationId"
        const val subType = "ProductInstance"
    }
}
