/*
 * A serializable product option that holds a chosen parking place and the list of places on offer,
 * and checks itself through Requirement.Evaluator. setSelection writes actualData, which both
 * getValue and getActualDataValue return, and initialData serves as the default value.
 */
package ticketing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.ParkingPlaceProductOption")
data class ParkingPlaceProductOption(
    private val optionKey: String = "ParkingPlace",
    private val optionSubType: String = "",
    private val isVisible: Boolean = true,
    private val isFixed: Boolean = false,
    private val isOptional: Boolean = false,
    private var isEnabled: Boolean = true,
    private var availableParkingPlaces: MutableList<String>,
    private val initialData: String? = null,
    private var actualData: String? = null
) : Requirement {


    override fun getDefaultValue() = initialData

    override fun getValue() = actualData

    override fun setSelection(value: Any?) {
        // The value must be a String or null, because any other type makes this cast throw
        // ClassCastException.
        actualData = value as String?
    }

    override fun isFixed(): Boolean {
        return isFixed
    }

    fun getActualDataValue(): String? {
        return actualData
    }

    override fun evaluate(): ProductOptionValidationResult {
        return Requirement.Evaluator.evaluate(this)
    }

    /**
     * Returns the stored list itself, so a caller that changes it also changes this option's list.
     */
    fun getAvailableParkingPlaces(): MutableList<String> {
        return availableParkingPlaces
    }

    override fun getOptionSubType(): String {
        return optionSubType
    }

    override fun getOptionKey(): String {
        return optionKey
    }

    override fun isOptional(): Boolean {
        return isOptional
    }

    /**
     * setEnabled(false) still leaves isEnabled true.
     */
    override fun setEnabled(enabled: Boolean) {
        // The argument is ignored; the option is always switched on.
        this.isEnabled = true

    }

}
