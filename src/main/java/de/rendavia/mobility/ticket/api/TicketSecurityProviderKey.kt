package de.rendavia.mobility.ticket.api

sealed class TicketSecurityProviderKey {

    /**
     * Nop and XiXo are singletons, so each compares equal only to itself.
     */
    object Nop : TicketSecurityProviderKey()
    object XiXo : TicketSecurityProviderKey()

    /**
     * Key scoped to an organization. Keys with the same [orgId] are equal.
     *
     * @property orgId Identifier of the organization
     */
    data class MobilePlus(
        val orgId: Int,
    ) : TicketSecurityProviderKey()
}
