/*
 * Serializable license plate option whose initial and current strings are read and written as Any
 * by generic option code; optionKey defaults to the companion key.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable

@Serializable
data class LicensePlateProductOption(
    override val optionKey: String = key,
    override val optionSubType: String = "",
    override val isVisible: Boolean = true,
    override val isFixed: Boolean = false,
    override val isOptional: Boolean = false,
    override var isEnabled: Boolean = true,
    val initialData: String? = null,
    var actualData: String? = null
    ) : ProductOptionInternal {

    override fun getActualDataAny(): Any? {
        return actualData
    }

    override fun setActualDataAny(value: Any?) {
        // Null clears the value; a non-null non-String throws ClassCastException.
        actualData = value as String?
    }

    companion object {
        const val key = "LicensePlate"
    }

    override fun getInitialDataAny(): Any? {
        return initialData
    }
}
