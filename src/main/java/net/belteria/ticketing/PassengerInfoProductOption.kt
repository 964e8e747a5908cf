/*
 * Serializable product option holding passenger details: initialData is fixed at construction,
 * while actualData can be replaced through the untyped accessors used via ProductOptionInternal.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer

/**
Companion product option
 */
@Serializable
data class PassengerInfoProductOption(
    override val optionKey: String = key,
    override val optionSubType: String = "",
    override val isVisible: Boolean = true,
    override val isFixed: Boolean = false,
    override val isOptional: Boolean = true,
    override var isEnabled: Boolean = true,

    val initialData: Passenger? = null,
    var actualData: Passenger? = null,

    // defaults to today's date six years ago
    @Serializable(with = ISO8601DateTimeSerializer::class)
    val latestBirthDate: DateTime? = DateTime(DateTime().year - 6, DateTime().month, DateTime().day),

    ) : ProductOptionInternal {

    override fun setActualDataAny(value: Any?) {
        // Null is accepted; a non-null value that is not a Passenger throws ClassCastException.
        this.actualData = value as Passenger?
    }

    override fun getActualDataAny(): Any? = this.actualData
    override fun getInitialDataAny(): Any? = this.initialData

    companion object {
        /**
         * Default for optionKey, so options built without a key share this one.
         */
        const val key = "PassengerInfo"
    }
}
