/*
 * Serves as both the use case and the provider for Nop keys: it registers nothing, reports no
 * device id and returns the raw Aztec bytes unchanged as a single success.
 */
package de.rendavia.mobility.ticket.ui

import dagger.Reusable

import de.rendavia.mobility.core.utils.Resource
import de.rendavia.mobility.ticket.api.AztecCode
import de.rendavia.mobility.ticket.api.GetTicketSecurityProviderUseCase
import de.rendavia.mobility.ticket.api.TicketSecurityProvider
import de.rendavia.mobility.ticket.api.TicketSecurityProviderKey

import java.time.Instant

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

@Reusable
internal class NopTicketSecurityProvider @Inject constructor() : TicketSecurityProvider, GetTicketSecurityProviderUseCase {

    override suspend fun getDeviceId(): String? = null

    /**
     * The flow emits exactly one item, a success, so collectors never see a loading or error state
     * from this provider.
     */
    override fun getSecuredEntitlementData(
        key: TicketSecurityProviderKey,
        aztecCode: AztecCode.Raw,
    ): Flow<Resource<ByteArray>> = flowOf(Resource.success(aztecCode.byteArray))

    override suspend fun ensureRegistered() = Unit

    override suspend fun ensurePreparedForValidityEnd(validityEnd: Instant) = Unit

    override suspend fun getTicketSecurityProvider(key: TicketSecurityProviderKey): TicketSecurityProvider {
        // Any other key fails with IllegalArgumentException from require.
        require(key is TicketSecurityProviderKey.Nop) { "Expected key Nop, but got $key." }
        return this
    }
}
