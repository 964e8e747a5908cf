/*
 * Holds a serializable product option whose initial and actual values are strings, read and
 * written through the interface's untyped accessors.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable

@Serializable
data class EavCodeProductOption(
    override val optionKey: String = key,
    override val optionSubType: String = "",
    override val isFixed: Boolean = false,
    override val isVisible: Boolean = true,
    override val isOptional: Boolean = false,
    override var isEnabled: Boolean = true,
    val initialData: String? = null,
    var actualData: String? = null,
) : ProductOptionInternal {

    override fun setActualDataAny(value: Any?) {
        // Accepts null, but a non-null value that is not a String throws ClassCastException.
        actualData = value as String?
    }

    override fun getActualDataAny(): Any? = actualData

    override fun getInitialDataAny(): Any? = initialData

    companion object {
        /**
         * Default for optionKey.
         */
        const val key = "EavCode"
    }
}
