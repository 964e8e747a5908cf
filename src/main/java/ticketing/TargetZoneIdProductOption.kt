/*
 * Serializable option for a target zone: defaultValue reads initialData, value reads actualData,
 * and setSelection overwrites actualData, so the default never changes.
 */
package ticketing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.TargetZoneIdProductOption")
data class TargetZoneIdProductOption(
    override val optionKey: String = "TargetZoneId",
    override val optionSubType: String = "",
    override val isFixed: Boolean = false,
    var isVisible: Boolean = true,
    override val isOptional: Boolean = false,
    override var isEnabled: Boolean = true,
    val initialData: String? = null,
    var actualData: String? = null,
    var availableZones: MutableList<String>? = null
) : ProductOption {
    override val defaultValue: Any?
        get() = initialData
    override val value: Any?
        get() = actualData

    override fun setSelection(selection: Any?) {
        // Null clears the selection, and a selection that is not a String throws
        // ClassCastException.
        actualData = selection as String?
    }
}
