/*
 * Holds a RelationArea-list requirement. getDefaultValue returns initialData, getValue returns
 * actualData, and setSelection replaces actualData. Serialization uses the fixed SerialName as its
 * type tag.
 */
package ticketing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ticketing.data.RelationArea

@Serializable
@SerialName("net.belteria.ticketing.RouteAreasProductOption")
data class RouteAreasProductOption(
    override val optionKey : String = "RouteAreas",
    override val optionSubType : String = "",
    override val isFixed : Boolean = false,
    val isVisible : Boolean = true,
    override val isOptional : Boolean = false,
    override var isEnabled : Boolean = true,
    val initialData : List<RelationArea>? = null,
    var actualData : List<RelationArea>? = null
) : Requirement {
    override fun getDefaultValue(): Any? {
        return initialData
    }

    override fun getValue(): Any? {
        return actualData
    }

    override fun setSelection(value: Any?) {
        // Only the List type is checked at runtime because element types are erased. Null is
        // accepted as is.
        actualData = value as List<RelationArea>?
    }

    companion object {
        const val OPTION_KEY = "RouteAreas"
    }
}
