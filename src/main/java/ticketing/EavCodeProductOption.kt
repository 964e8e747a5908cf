/*
 * Holds a string requirement whose default comes from initialData and whose current value is
 * actualData. The fixed SerialName, not the class name, tags it in kotlinx.serialization output.
 */
package ticketing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.EavCodeProductOption")
data class EavCodeProductOption(
    override val optionKey : String = "EavCode",
    override val optionSubType : String = "",
    override val isFixed : Boolean = false,
    val isVisible : Boolean = true,
    override val isOptional : Boolean = false,
    override var isEnabled : Boolean = true,
    val initialData : String? = null,
    var actualData : String? = null
) : Requirement {
    override fun getDefaultValue(): Any? {
        return initialData
    }

    override fun getValue(): Any? {
        return actualData
    }

    override fun setSelection(value: Any?) {
        // Null clears the selection, and any non-string value makes this cast throw
        // ClassCastException.
        actualData = value as String?
    }

    companion object {
        const val OPTION_KEY = "EavCode"
    }
}
