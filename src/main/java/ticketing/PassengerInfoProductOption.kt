/*
 * Holds a serializable product option whose value is a list of passengers. The initial list serves
 * as the default, and a separate current list is what value reads and writes. Other code reads the
 * current list through value or actualDataItems.
 */
package ticketing

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import app.device.create
import app.device.now
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.PassengerInfoProductOption")
data class PassengerInfoProductOption(
    override val optionKey: String = "PassengerInfo",
    override val optionSubType: String = "",
    override val isVisible: Boolean = true,
    override val isFixed: Boolean = false,
    override val isOptional: Boolean = true,
    private var isEnabled: Boolean = true,
    private val initialData: List<Passenger>? = null,
    private var actualData: List<Passenger>? = null,
    @Serializable(with = Iso8601DateTimeSerializer::class) val latestBirthDate: Length? = create(now().year - 6, now().month, now().day),
    val numberOfPassengers: Int = 1,
    val attributes: List<String>? = null,
) : ProductOption {

    override var value: Any?
        get() = actualData
        set(newValue) {
            when (newValue) {
                // Null clears the current list, so value then returns null.
                null -> {
                    actualData = null
                }
                is List<*> -> {
                    actualData = newValue as List<Passenger>?
                }
                else -> {
                    // Any other type is logged and ignored, leaving the current list unchanged.
                    logger.d { "Invalid new value ${newValue}" }
                    return
                }
            }
        }

    /**
     * initialData is only set at construction, so the default stays fixed while value changes.
     */
    override val defaultValue: Any?
        get() = initialData

    val actualDataItems: List<Passenger>?
        get() = actualData

    // This option ignores the requested state and always stays enabled.
    override fun setEnabled(enabled: Boolean) {
        isEnabled = true
    }
}
