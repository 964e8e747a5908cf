/*
 * Stores a passenger-count choice as a serializable Requirement: initialData supplies the default,
 * and setSelection writes the chosen count into actualData, which getValue and typedActualData
 * read back.
 */
package ticketing

import kotlinx.serialization.Serializable

@Serializable
data class PassengerCountProductOption(
	override val optionKey: String = "PassengerCount",
	override val optionSubType: String = "",
	val isVisible: Boolean = true,
	override val isFixed: Boolean = false,
	private var isEnabled: Boolean = true,
	override val isOptional: Boolean = false,

	val initialData: Int? = null,

	private var actualData: Int? = null,
	val availableNumberOfPassengers: List<Int>
) : Requirement {

	/**
	 * Returns the same value as getValue, but typed as Int? instead of Any?.
	 */
	val typedActualData
		get() = actualData

	// The requested state is ignored; the option always stays enabled.
	override fun setEnabled(enabled: Boolean) {
		this.isEnabled = true
	}

	override fun getDefaultValue(): Any? {
		return initialData
	}

	override fun getValue(): Any? {
		return actualData
	}

	override fun setSelection(selection: Any?) {
		// Null clears the selection, and any non-null value that is not an Int throws
		// ClassCastException.
		this.actualData = selection as Int?
	}

	override fun evaluate(): ProductOptionValidationResult {
		return super.evaluate()
	}
}
