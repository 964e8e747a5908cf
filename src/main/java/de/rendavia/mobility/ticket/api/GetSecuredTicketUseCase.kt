package de.rendavia.mobility.ticket.api

import de.rendavia.mobility.core.utils.Resource
import kotlinx.coroutines.flow.Flow

/**
 * Interactor responsible for getting the secured entitlement data based on the [TicketSecurityProvider].
 */
interface GetSecuredTicketUseCase {
    /**
     * Request to get the secured entitlement data.
     *
     * @param key A [TicketSecurityProviderKey] for the corresponding [TicketSecurityProvider] instance to be used.
     * @param aztecCode The Aztec Code data as [AztecCode.Raw].
     * @return The secured data as [ByteArray].
     */
    fun getSecuredEntitlementData(key: TicketSecurityProviderKey, aztecCode: AztecCode.Raw): Flow<Resource<ByteArray>>
}
