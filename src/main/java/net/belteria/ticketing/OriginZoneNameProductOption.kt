/*
 * Serializable product option carrying an origin zone name string, exposing its fixed initial
 * value and mutable actual value untyped through the ProductOptionInternal accessors.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable

@Serializable
data class OriginZoneNameProductOption(
    override val optionKey: String = key,
    override val optionSubType: String = "",
    override val isFixed: Boolean = false,
    override val isVisible: Boolean = true,
    override val isOptional: Boolean = false,
    override var isEnabled: Boolean = true,

    val initialData: String? = null,
    var actualData: String? = null,
) : ProductOptionInternal {

    override fun getActualDataAny(): Any? = actualData
    /**
     * Null is accepted, but any non-String value makes the cast throw ClassCastException.
     */
    override fun setActualDataAny(value: Any?) { actualData = value as String? }
    override fun getInitialDataAny(): Any? = initialData

    companion object {
        /**
         * Used as the default optionKey.
         */
        const val key = "OriginZoneName"
    }
}
