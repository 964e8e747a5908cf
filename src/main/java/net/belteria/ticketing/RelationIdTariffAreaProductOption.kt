/*
 * Holds a serializable tariff-area option for relations: a fixed initial list of relation areas, a
 * mutable current selection, and separate origin and destination candidate lists. The untyped get
 * and set methods let generic option code read and replace the data without knowing its type.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable
import net.belteria.ticketing.data.RelationArea

@Serializable
data class RelationIdTariffAreaProductOption(
    override val optionKey: String = key,
    override val optionSubType: String = subType,
    override val isFixed: Boolean = false,
    override val isVisible: Boolean = true,
    override val isOptional: Boolean = false,
    override var isEnabled: Boolean = true,
    val initialData: List<RelationArea>? = null,
    var actualData: List<RelationArea>? = null,
    var availableOriginDataList: List<RelationArea> = emptyList(),
    var availableDestinationDataList: List<RelationArea> = emptyList(),
    var isDestinationEnabled: Boolean = false
) : ProductOptionInternal {

    /**
     * These constants are the defaults for optionKey and optionSubType.
     */
    companion object {
        const val key = "RelationId"
        const val subType = "TariffArea"
    }

    @Suppress("UNCHECKED_CAST")
    override fun getActualDataAny(): Any? = actualData

    override fun setActualDataAny(value: Any?) {
        // Only List-ness is checked at runtime, so null passes and any other type throws
        // ClassCastException.
        actualData = value as List<RelationArea>?
    }

    override fun getInitialDataAny(): Any? = initialData
}
