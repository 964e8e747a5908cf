/*
 * Holds an option whose value is a nullable string and is serialized with kotlinx.serialization,
 * passing that value through the untyped accessors of ProductOptionInternal.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable

@Serializable
data class PriceLevelCodeProductOption(override val optionKey: String = key,
                                       override val optionSubType: String = "",
                                       override val isFixed: Boolean = false,
                                       override val isVisible: Boolean = true,
                                       override val isOptional: Boolean = false,
                                       override var isEnabled: Boolean = true,
                                       val initialData: String? = null,
                                       var actualData: String? = null) : ProductOptionInternal {

    override fun setActualDataAny(value: Any?) {
        // A null value is stored as null, and any non-String value makes the cast throw
        // ClassCastException.
        actualData = value as String?;
    }

    override fun getActualDataAny(): Any? {
        return actualData;
    }

    /**
     * initialData is a val, so it stays as it was at construction while actualData changes.
     */
    override fun getInitialDataAny(): Any? {
        return initialData;
    }

    companion object {
        /**
         * This constant is also the default optionKey.
         */
        const val key: String = "PriceLevelCode";
    }
}
