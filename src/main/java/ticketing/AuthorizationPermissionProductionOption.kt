/*
 * Stores one product option whose value is a TicketEntitlement, with a default (initialData) and a
 * current selection (actualData) kept side by side. getValue and getActualDataOrNull both read
 * actualData, while setSelection and setActualData both write it. Validation is handed to
 * ProductOption.Evaluator along with this option.
 */
package ticketing

import app.products.EntitlementEntry
import app.ticketing.personalization.TicketEntitlement
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because actualData and isEnabled are vars in a data class, equals and hashCode change once a
 * selection is set.
 */
@Serializable
@SerialName("net.belteria.ticketing.AuthorizationPermissionProductionOption")
data class AuthorizationPermissionProductionOption(
    private val optionKey: String = "AuthorizationPermission",
    private val optionSubType: String = "",
    private val isFixed: Boolean  = false,
    private val isVisible: Boolean = true,
    private val isOptional: Boolean = false,
    private var isEnabled: Boolean = true,
    private val initialData: TicketEntitlement? = null,
    private var actualData : TicketEntitlement? = null,
    private val documentTypes: List<EntitlementEntry>?= null
) : ProductOption {

    override fun getDefaultValue(): Any? {
        return initialData
    }

    override fun getValue(): Any? {
        return actualData
    }

    override fun setSelection(value: Any?) {
        // A null value clears the selection, and any non-null value that is not a
        // TicketEntitlement throws ClassCastException.
        actualData = value as TicketEntitlement?
    }

    override fun isOptional(): Boolean {
        return isOptional
    }

    // This option always stays enabled, whatever value is requested.
    override fun setEnabled(enabled: Boolean) {
        this.isEnabled = true;
    }

    override fun getOptionKey(): String {
        return optionKey
    }
    override fun getOptionSubType(): String {
        return optionSubType
    }

    override fun evaluate(): ProductOptionValidationResult {
        return ProductOption.Evaluator.evaluate(this)
    }
    override fun isFixed(): Boolean {
        return isFixed
    }

    fun getDocumentTypes(): List<EntitlementEntry>? {
        return documentTypes;
    }
    fun getActualDataOrNull(): TicketEntitlement? {
        return actualData;
    }
    /**
     * Writes the same field as setSelection, but the typed parameter needs no cast.
     */
    fun setActualData(actualData: TicketEntitlement?){
        this.actualData=actualData
    }

}
