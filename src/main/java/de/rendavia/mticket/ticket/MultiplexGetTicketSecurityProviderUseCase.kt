/*
 * Routes ticket security provider lookups to a use case chosen by the key's runtime class from an
 * injected map, resolving the Provider on each call. Lookups match the exact class, so a key
 * subclass needs its own binding. A missing binding throws in the direct lookup but becomes an
 * error Resource in the entitlement flow.
 */
package de.rendavia.mticket.ticket

import de.rendavia.mobility.core.utils.Resource
import de.rendavia.mobility.ticket.api.AztecCode
import de.rendavia.mobility.ticket.api.GetSecuredTicketUseCase
import de.rendavia.mobility.ticket.api.GetTicketSecurityProviderUseCase
import de.rendavia.mobility.ticket.api.TicketSecurityProvider
import de.rendavia.mobility.ticket.api.TicketSecurityProviderKey

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

internal class MultiplexGetTicketSecurityProviderUseCase @Inject constructor(
    private val useCases: Map<Class<*>,
        @JvmSuppressWildcards Provider<GetTicketSecurityProviderUseCase>>,
) : GetTicketSecurityProviderUseCase, GetSecuredTicketUseCase {

    override suspend fun getTicketSecurityProvider(
        key: TicketSecurityProviderKey,
    ): TicketSecurityProvider? {
        // requireNotNull throws IllegalArgumentException when nothing is bound; a bound use case
        // may still return null, which passes through unchanged.
        return requireNotNull(useCases[key.javaClass]) { "No provider bound for $key" }.get()
            .getTicketSecurityProvider(key)
    }

    override fun getSecuredEntitlementData(
        key: TicketSecurityProviderKey,
        aztecCode: AztecCode.Raw,
    ): Flow<Resource<ByteArray>> = flow {
        // A missing binding and a null provider both land in the same error branch.
        val securityProvider = useCases[key.javaClass]?.get()?.getTicketSecurityProvider(key)
        if (securityProvider == null) {
            emit(Resource.error(IllegalArgumentException("Security provider $key not found")))
        } else {
            emitAll(securityProvider.getSecuredEntitlementData(key, aztecCode))
        }
    }
}
