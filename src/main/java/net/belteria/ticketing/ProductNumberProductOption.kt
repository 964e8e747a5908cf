/*
 * Holds a product number as an optional String, with an initial value and a mutable actual value,
 * and exposes both through the untyped accessors the shared validation code in ProductOption.kt
 * reads and writes.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable

@Serializable
data class ProductNumberProductOption(
    override val optionKey: String = key,
    override val optionSubType: String = "",
    override val isFixed: Boolean = false,
    override val isVisible: Boolean = true,
    override val isOptional: Boolean = false,
    override var isEnabled: Boolean = true,
    val initialData: String? = null,
    var actualData: String? = null,
): ProductOptionInternal {

    override fun setActualDataAny(value: Any?) {
        // A non-null value that is not a String throws ClassCastException; null is accepted and
        // clears the actual data.
        actualData = value as String?
    }

    override fun getActualDataAny(): Any? {
        return actualData
    }

    override fun getInitialDataAny(): Any? {
        return initialData
    }

    companion object {
        const val key = "ProductNumber"
    }
}
