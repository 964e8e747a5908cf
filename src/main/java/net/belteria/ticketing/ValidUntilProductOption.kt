/*
 * Holds an optional expiry date-time for a product option: initialData is set at construction, and
 * actualData can change later. Both values reach callers untyped through the ProductOptionInternal
 * accessors and serialize as ISO 8601 text.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer

@Serializable
data class ValidUntilProductOption(
    override val optionKey: String = key,
    override val optionSubType: String = "",
    override val isFixed: Boolean = true,
    override val isVisible: Boolean = true,
    override val isOptional: Boolean = false,
    override var isEnabled: Boolean = false,
    @Serializable(with = ISO8601DateTimeSerializer::class)
    val initialData: DateTime? = null,
    @Serializable(with = ISO8601DateTimeSerializer::class)
    var actualData: DateTime? = null
) : ProductOptionInternal {
    companion object {
        /**
         * Serves as the default optionKey, so every instance built with defaults shares this key.
         */
        const val key = "ValidUntil"
    }

    /**
     * Delegates to the interface's default implementation.
     */
    override fun isProductOptionValid() = super<ProductOptionInternal>.isProductOptionValid()

    override fun getActualDataAny(): Any? = actualData

    override fun setActualDataAny(value: Any?) {
        // A null value clears the date, and any non-DateTime value throws ClassCastException.
        actualData = value as DateTime?
    }

    override fun getInitialDataAny(): Any? = initialData
}
