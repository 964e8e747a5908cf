/*
 * Holds a serializable product option whose initial and current data are ticket entitlements,
 * exposed untyped through the ProductOptionInternal accessors so generic option code can read and
 * replace them.
 */
package net.belteria.ticketing

import kotlinx.serialization.Serializable
import net.belteria.ticketing.blueprint.DocumentType
import net.belteria.ticketing.data.personalization.TicketEntitlement

@Serializable
internal data class AuthorizationPermissionProductionOption(
    override val optionKey: String = key,
    override val optionSubType: String = "",
    override val isFixed: Boolean = false,
    override val isVisible: Boolean = true,
    override val isOptional: Boolean = false,
    override var isEnabled: Boolean = true,

    val initialData: TicketEntitlement? = null,
    var actualData: TicketEntitlement? = null,
    val documentTypes: List<DocumentType>? = null
) : ProductOptionInternal {
    companion object {
        /**
         * Also the default optionKey for every instance built without an explicit key.
         */
        const val key = "AuthorizationPermission"
    }

    override fun getActualDataAny(): Any? {
        return actualData
    }

    override fun getInitialDataAny(): Any? {
        return initialData
    }

    override fun setActualDataAny(value: Any?) {
        // A null value clears actualData; a non-null value of another type throws
        // ClassCastException.
        actualData = value as TicketEntitlement?
    }
}
