/*
 * Serializable product option holding initial and current RelationArea lists, exposed untyped
 * through ProductOptionInternal for generic callers.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable
import net.belteria.ticketing.data.RelationArea

@Suppress("UNCHECKED_CAST")
@Serializable
data class RouteAreasProductOption(
    override val optionKey: String = key,
    override val optionSubType: String = "",
    override val isFixed: Boolean = false,
    override val isVisible: Boolean = true,
    override val isOptional: Boolean = false,
    override var isEnabled: Boolean = true,
    val initialData: List<RelationArea>? = null,
    var actualData: List<RelationArea>? = null
) : ProductOptionInternal {

    override fun getInitialDataAny(): Any? = initialData

    // Untyped access to actualData for callers that only know the interface
    override fun getActualDataAny(): Any? = actualData

    override fun setActualDataAny(value: Any?) {
        // The cast checks only for a List or null; element types are erased, so wrong elements
        // fail later, when read.
        actualData = value as List<RelationArea>?
    }

    companion object {
        /**
         * Default optionKey for each instance.
         */
        const val key = "RouteAreas"
    }
}
