/*
 * Serializable passenger-count option whose Int counts are reached through untyped accessors, so
 * generic option code can read the initial and actual counts and replace the actual one.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable

@Serializable
data class PassengerCountProductOption(
    override val optionKey: String = key,
    override val optionSubType: String = "",
    override val isVisible: Boolean = true,
    override val isFixed: Boolean = false,
    override var isEnabled: Boolean = true,
    override val isOptional: Boolean = false,
    val initialData: Int? = null,
    var actualData: Int? = null,
    val availableNumberOfPassengers: List<Int>,
) : ProductOptionInternal {

    companion object {
        /**
         * Used as the default optionKey.
         */
        const val key = "PassengerCount"
    }

    override fun setActualDataAny(value: Any?) {
        // Null clears the count; any non-null value that is not an Int throws ClassCastException.
        this.actualData = value as Int?
    }

    override fun getActualDataAny(): Any? {
        return actualData
    }

    override fun getInitialDataAny(): Any? {
        return initialData
    }
}
