/*
 * Holds a serializable ticket-number option whose initial and current values are nullable strings,
 * exposed through the untyped accessors of ProductOptionInternal.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable

@Serializable
data class RequiredTicketNumberProductOption(
    override val optionKey: String = key,
    override val optionSubType: String = "",
    override val isVisible: Boolean = true,
    override val isFixed: Boolean = false,
    override val isOptional: Boolean = false,
    override var isEnabled: Boolean = true,
    val initialData: String? = null,
    var actualData: String? = null,
) : ProductOptionInternal {

    override fun getActualDataAny(): Any? = actualData

    override fun getInitialDataAny(): Any? = initialData

    companion object{
        /**
         * Serves as the default optionKey for every instance.
         */
        const val key = "RequiredTicketNumber"
    }

    override fun setActualDataAny(value: Any?) {
        // Null is stored as is; any non-null value that is not a String throws ClassCastException
        // here.
        actualData = value as String?
    }

}
