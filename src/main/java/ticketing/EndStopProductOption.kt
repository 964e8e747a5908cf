/*
 * Holds a serializable end-stop product option whose value is a TicketStop, keeping the default
 * stop apart from the current one, which is read and replaced through getValue, setValue and
 * getActualData.
 */
package ticketing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ticketing.data.TicketStop

/**
 * The SerialName fixes the type name written during polymorphic serialization.
 */
@Serializable
@SerialName("net.belteria.ticketing.EndStopProductOption")
data class EndStopProductOption(
	override val optionKey: String = "EndStop",
	override val optionSubType: String = "",
	private val isVisible: Boolean = true,
	override val isFixed: Boolean = false,
	override val isOptional: Boolean = false,
	private var isEnabled: Boolean = true,
	@Serializable(with = StringMapSerializer::class)
	private var filter: Map<String, String> = emptyMap(),
	private val initialData: TicketStop? = null,
	private var actualData: TicketStop? = null
) : ProductOption {

	override fun getDefaultValue(): Any? {
		return this.initialData
	}

	override fun getValue(): Any? {
		return this.actualData
	}

	/**
	 * A null value is accepted, but any value that is not a TicketStop throws ClassCastException
	 * and leaves actualData unchanged.
	 */
	override fun setValue(value: Any?) {
		this.actualData = value as TicketStop?
	}

	fun getActualData(): TicketStop? {
		return this.actualData
	}

	override fun setEnabled(enabled: Boolean) {
		// The end stop option always stays enabled, whatever is passed in.
		isEnabled = true
	}
}
