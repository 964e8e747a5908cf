/*
 * Wraps a serializable parking place option whose value is a nullable string, read and written
 * through the untyped accessors.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable

@Serializable
data class ParkingPlaceProductOption (
    override val optionKey: String = key,
    override val optionSubType: String = "",
    override val isVisible: Boolean = true,
    override val isFixed: Boolean = false,
    override val isOptional: Boolean = false,
    override var isEnabled: Boolean = true,
    var availableParkingPlaces: List<String>,
    val initialData: String? = null,
    var actualData: String? = null
): ProductOptionInternal {

    override fun isProductOptionValid(): ProductOptionValidationResult {
        // Uses the interface's default validation and adds no checks of its own.
        return super<ProductOptionInternal>.isProductOptionValid()
    }

    override fun setActualDataAny(value: Any?) {
        // A non-null value that is not a String makes this cast throw ClassCastException, while
        // null is stored as given.
        this.actualData = value as String?
    }
    override fun getActualDataAny(): Any? {
        return this.actualData
    }
    override fun getInitialDataAny(): Any? {
        return this.initialData
    }

    companion object {
        const val key = "ParkingPlace"
    }
}
