/*
 * Models a serializable passenger-type product option: allowed types, initial and current string
 * data, and flags. It exposes these values untyped through ProductOptionInternal, so generic code
 * can read or set them.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable

@Serializable
data class PassengerTypeProductOption(
        override val optionKey: String = key,
        override val optionSubType: String = "",
        override val isVisible: Boolean = true,
        override val isFixed: Boolean = false,
        override val isOptional: Boolean = false,
        override var isEnabled: Boolean = true,
        val availableTypes: List<String>,
        val initialData: String? = null,
        var actualData: String? = null
) : ProductOptionInternal {

    companion object {
        const val key = "PassengerType"
    }

    override fun setActualDataAny(value: Any?) {
        // Null clears the value, and any non-String value throws ClassCastException.
        actualData = value as String?
    }

    override fun getActualDataAny(): Any? {
        return actualData
    }

    override fun getInitialDataAny(): Any? {
        return initialData
    }
}
