/*
 * Serializable license-plate option whose default comes from initialData, while the user's choice
 * is stored separately in actualData through setSelection.
 */
package ticketing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.LicensePlateProductOption")
public data class LicensePlateProductOption(
    override val optionKey: String = "LicensePlate",
    override val optionSubType: String = "",
    val isVisible: Boolean = true,
    override val isFixed: Boolean = false,
    override val isOptional: Boolean = false,
    private var isEnabled: Boolean = true,
    val initialData: String? = null,
    private var actualData: String? = null,
) : ProductOption<String?> {
    override fun getDefaultValue(): String? {
        return initialData
    }

    /**
     * Returns only the stored selection, so it stays null until setSelection runs, even when
     * initialData is set.
     */
    override fun getValue(): String? {
        return actualData
    }

    override fun setSelection(value: String?) {
        actualData = value
    }

    /**
     * Gives the same value as getValue.
     */
    public fun getActualDataValue(): String? {
        return actualData
    }

    // The option always stays enabled, whatever value is passed.
    override fun setEnabled(value: Boolean) {
        isEnabled = true
    }
}
