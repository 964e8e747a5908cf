package ticketing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents an option to select an area.
 *
 * @property optionKey Descriptor for the purpose of the option. Use this key to determine the purpose and syntax of
 * the value or data structure returned by [actualValue].
 * @property optionSubType Specifies the subtype.
 * @property isFixed Specifies whether the user can select the option or not.
 * @property isVisible Specifies whether the selection is visible or not.
 * @property isOptional Specifies whether the selection is optional or not.
 * @property isEnabled Specifies whether the selection is enabled or not.
 * @property initialData The initial area choice selection.
 * @property actualData The currently selected area, if any.
 */
@Serializable
@SerialName("net.belteria.ticketing.AreaChoiceProductOption")
data class AreaChoiceProductOption(
    override val optionKey: String = "AreaChoice",
    override val optionSubType: String = "",
    override val isFixed: Boolean = false,
    override val isVisible: Boolean = true,
    override val isOptional: Boolean = false,
    private var isEnabled: Boolean = true,
    val initialData: String? = null,
    private var actualData: String? = null,
) : Requirement {

    override fun setSelection(selection: Any?) {
        // Throws ClassCastException for any non-null selection that is not a String; null clears
        // the selection.
        actualData = selection as String?
    }

    /**
     * Reset or comparison uses the initial selection, which may be null.
     */
    override val defaultValue: Any?
        get() = initialData

    /**
     * Null until a selection is made, even when initialData is set.
     */
    override val value: Any?
        get() = actualData

    /**
     * The selected area, if any.
     */
    public val actualValue: String?
        get() = actualData

    /**
     * Keeps the option enabled; the passed flag is ignored.
     */
    override fun setEnabled(enabled: Boolean) {
        // The flag is ignored, so this option stays enabled whatever the caller passes.
        isEnabled = true
    }

    /**
     * Evaluates the option's current state.
     *
     * @return The option's current state.
     */
    override fun evaluate(): ProductOptionValidationResult = super.evaluate()
}
