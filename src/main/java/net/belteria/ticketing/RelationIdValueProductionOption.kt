/*
 * Holds a relation-area product option: the starting value, the current selection and the list of
 * choices. It exposes them to ProductOptionInternal callers through untyped get and set methods.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable
import net.belteria.ticketing.data.RelationArea

@Serializable
data class RelationIdValueProductionOption(
    override val optionKey: String = key,
    override val optionSubType: String = subType,
    override val isFixed: Boolean = false,
    override val isVisible: Boolean = true,
    override val isOptional: Boolean = false,
    override var isEnabled: Boolean = true,

    val initialData: RelationArea? = null,
    var actualData: RelationArea? = null,
    var availableDataList: List<RelationArea> = emptyList(),
) : ProductOptionInternal {
    /**
     * Supplies the default optionKey and optionSubType for every instance that does not pass its
     * own.
     */
    companion object {
        const val key = "RelationId"
        const val subType = "Value"
    }

    override fun setActualDataAny(value: Any?) {
        // A null value clears the selection. A value of any other type than RelationArea throws
        // ClassCastException and leaves actualData unchanged.
        actualData = value as RelationArea?
    }

    override fun getActualDataAny(): Any? {
        return actualData
    }

    override fun getInitialDataAny(): Any? {
        return initialData
    }
}
