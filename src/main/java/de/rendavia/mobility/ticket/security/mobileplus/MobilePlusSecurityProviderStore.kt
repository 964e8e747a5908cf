/*
 * Hands out one Mobile Plus ticket security provider per organisation id, building it lazily from
 * a Melridex instance for that id and the configured environment. Callers must be on Android O or
 * later and pass a MobilePlus key. Cached providers are returned without taking the lock, while
 * creation happens under the lock after a second lookup.
 */
package de.rendavia.mobility.ticket.security.mobileplus

import android.content.Context
import android.os.Build

import de.rendavia.mobility.core.MainScope
import de.rendavia.mobility.core.platform.BuildVersionAccessor
import de.rendavia.mobility.ticket.api.GetTicketSecurityProviderUseCase
import de.rendavia.mobility.ticket.api.TicketSecurityProvider
import de.rendavia.mobility.ticket.api.TicketSecurityProviderEnvironment
import de.rendavia.mobility.ticket.api.TicketSecurityProviderKey
import de.rendavia.networktime.TimeProvider
import de.cydenor.etmo.api.MelridexEnvironment
import de.cydenor.etmo.api.MelridexFactory

import java.util.LinkedHashMap

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

@MainScope
internal class MobilePlusSecurityProviderStore @Inject constructor(
    private val scope: CoroutineScope,
    private val context: Context,
    private val timeProvider: TimeProvider,
    private val environment: TicketSecurityProviderEnvironment,
) : GetTicketSecurityProviderUseCase {

    /** [lock] guards modifications of [providers]. */
    private val lock = Object()
    private val providers: MutableMap<Int, TicketSecurityProvider> = LinkedHashMap()

    /**
     * The OS is checked before the key, so on an older device any key, even a wrong one, yields
     * UnsupportedOsVersionException; for example, SDK 25 is below O (26) and throws.
     */
    override suspend fun getTicketSecurityProvider(key: TicketSecurityProviderKey): TicketSecurityProvider {
        // Melridex Plus is not supported below android oreo.
        if (BuildVersionAccessor.getSdkInt() < Build.VERSION_CODES.O) {
            throw UnsupportedOsVersionException()
        }

        require(key is TicketSecurityProviderKey.MobilePlus) { "invalid provider key: $key" }

        val orgId = key.orgId

        val result = providers[orgId]
        if (result != null) {
            return result
        }

        // The second lookup inside the lock stops two callers racing for the same orgId from each
        // building a provider; the later caller gets the first caller's instance.
        return synchronized(lock) {
            providers[orgId] ?: MobilePlusTicketSecurityProvider(
                scope,
                context,
                MelridexFactory.getMelridex(orgId, context, environment.toMelridexEnvironment()),
                timeProvider,
                Dispatchers.Default,
                Dispatchers.Main,
            ).also {
                providers[orgId] = it
            }
        }
    }

    private fun TicketSecurityProviderEnvironment.toMelridexEnvironment() = when (this) {
        TicketSecurityProviderEnvironment.PRODUCTION -> MelridexEnvironment.PROD
        TicketSecurityProviderEnvironment.TESTING -> MelridexEnvironment.TEST
    }
}
