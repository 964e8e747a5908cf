/*
 * Stores a product's target zone option as a serializable data class, exposing its string data
 * through the untyped ProductOptionInternal accessors.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable

@Serializable
data class TargetZoneIdProductOption(
    override val optionKey: String = key,
    override val optionSubType: String = "",
    override val isFixed: Boolean = false,
    override var isVisible: Boolean = true,
    override val isOptional: Boolean = false,
    override var isEnabled: Boolean = true,
    val initialData: String? = null,
    var actualData: String? = null,
    var availableZones: List<String>? = null,
) : ProductOptionInternal {
    override fun setActualDataAny(value: Any?) {
        // A non-null value that is not a String throws ClassCastException; null clears the data.
        actualData = value as String?
    }

    override fun getActualDataAny(): Any? {
        return actualData
    }

    override fun getInitialDataAny(): Any? {
        return initialData
    }

    companion object {
        /**
         * Default for optionKey, so instances built without arguments carry this key.
         */
        const val key = "TargetZoneId"
    }
}
