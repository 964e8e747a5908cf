/*
 * Holds one string-valued product option whose key defaults to the companion constant, and exposes
 * its initial and current data untyped through the ProductOptionInternal accessors.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable

@Serializable
public data class OriginStopTariffAuthorityAssignedIdProductOption(
    override val optionKey: String = OriginStopTariffAuthorityAssignedIdProductOption.key,
    override val optionSubType: String = "",
    override val isFixed: Boolean = false,
    override val isVisible: Boolean = true,
    override val isOptional: Boolean = false,
    override var isEnabled: Boolean = true,
    val initialData: String? = null,
    var actualData: String? = ""
) : ProductOptionInternal {

    override fun setActualDataAny(value: Any?) {
        // Null is accepted, but any non-null value that is not a String throws ClassCastException.
        actualData = value as String?
    }

    override fun getActualDataAny(): Any? {
        return actualData
    }

    override fun getInitialDataAny(): Any? {
        return initialData;
    }

    public companion object {
        /**
         * Also the default optionKey, so instances built without arguments carry this key.
         */
        public const val key: String = "OriginStopTariffAuthorityAssignedId";
    }
}
