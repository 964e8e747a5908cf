/*
 * Holds a product option whose data is one nullable string, plus an optional zone list, and
 * exposes that data through the untyped accessors of ProductOptionInternal.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable

/**
 * optionKey defaults to the companion's key constant.
 */
@Serializable
public data class OriginZoneIdProductOption(
    override val optionKey: String = key,
    override val optionSubType: String = "",
    override val isFixed: Boolean = false,
    override val isVisible: Boolean = true,
    override val isOptional: Boolean = false,
    override var isEnabled: Boolean = true,
    val initialData: String? = null,
    public var availableZones: List<String>? = null,
    public var actualData: String? = null,
) : ProductOptionInternal {

    override fun setActualDataAny(value: Any?) {
        // Null clears the data; any non-null value that is not a String throws ClassCastException.
        actualData = value as String?
    }

    override fun getActualDataAny(): Any? {
        return actualData
    }

    override fun getInitialDataAny(): Any? {
        return initialData
    }

    public companion object {
        /**
         * Key of this [ProductOption]
         */
        public const val key: String = "OriginZoneId"
    }
}
