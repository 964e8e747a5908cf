/*
 * Serializable product option whose initial and current data are nullable string lists, read and
 * written untyped through the ProductOptionInternal accessors; optionKey defaults to the companion
 * key.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable

@Serializable
internal data class ExtraTariffAreasProductOption(
    override val optionKey: String = ExtraTariffAreasProductOption.key,
    override val optionSubType: String = "",
    override val isFixed: Boolean = false,
    override val isVisible: Boolean = true,
    override val isOptional: Boolean = false,
    override var isEnabled: Boolean = true,
    val initialData: List<String>? = null,
    var actualData: List<String>? = null,
) : ProductOptionInternal {

    override fun getActualDataAny(): Any? = actualData

    override fun setActualDataAny(value: Any?) {
        // Null clears the data; a non-list value throws ClassCastException, while list element
        // types go unchecked.
        actualData = value as List<String>?
    }

    override fun getInitialDataAny(): Any? = initialData

    companion object {

        const val key = "ExtraTariffAreas"
    }
}
