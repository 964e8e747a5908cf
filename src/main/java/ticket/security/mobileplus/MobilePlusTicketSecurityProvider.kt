/*
 * Produces a secured byte payload for an Aztec fallback source and recomputes it on every clock
 * tick. At construction, a background task makes sure a certificate exists. On each tick the flow
 * waits for that task and runs a synchronize if the certificate expires too soon. It then asks
 * melridex for a copy-protection container, passing the clock offset. A shared mutex guards the
 * calls into melridex, and loading and error results carry the last good payload.
 */
package ticket.security.mobileplus

import android.content.Context
import app.coroutines.sharedTask
import dc.J0_2
import de.cydenor.etmo.api.Melridex
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import resource.Resource
import ticket.element.AztecFallbackSource
import ticket.element.ImageFetcher
import ticket.element.MobileAccount
import timesync.ClockSource
import timesync.tickerFlow
import java.time.Duration
import java.time.Instant
import java.util.concurrent.CancellationException

class MobilePlusTicketSecurityProvider(
    scope: CoroutineScope,
    private val context: Context,
    private val melridex: Melridex,
    private val clock: ClockSource,
    private val computeContext: kc.c_2,
    mainContext: J0_2,
) : ImageFetcher {
    /**
     * A supervisor child of the given scope's job: a failing task here does not cancel its
     * siblings or the caller's scope, but all of them end when that scope is cancelled.
     */
    private val lockScope = scope + SupervisorJob(scope.coroutineContext.job)
    private val mutex = Mutex()

    private val initialFetch = (lockScope + mainContext).sharedTask {
        // Synchronizes only when no expiration time is known yet, so an existing certificate skips
        // that step; a failed synchronize makes the task throw.
        val error = melridex.certificateExpirationTime == null &&
                melridex.synchronize().isFailure
        if (error)
            throw IllegalStateException("Unable to fetch certificate")
    }
    private val expiryRefresh = (lockScope + mainContext).sharedTask {
        val error = melridex.synchronize().isFailure
        if (error)
            throw IllegalStateException("Unable to fetch certificate")
    }

    init {
        // Fetch the certificate in the background as soon as the provider exists.
        lockScope.launch { initialFetch.await() }
    }

    override fun getSecuredEntitlementData(
        key: MobileAccount,
        aztecCode: AztecFallbackSource,
    ): Flow<Resource<ByteArray>> = channelFlow {
        var value: ByteArray? = null
        val start = clock.now()
        val interval = Duration.ofSeconds(K_APP_SYNC_SECONDS)
        clock.tickerFlow(start, interval)
            .collectLatest {
                send(Resource.loading(value))
                val resource: Resource<ByteArray> = try {
                    // The certificate must stay valid until the end of this tick's interval: for a
                    // tick value of 2 the bound is start plus 30 seconds.
                    val minExpiration = start.plusSeconds(K_APP_SYNC_SECONDS * (it + 1))
                    refreshIfExpiring(minExpiration)

                    // The offset is divided by 1000 below, so an offset of 40,000,000 becomes
                    // 40,000 and is then clamped to 32,767.
                    val systemClockOffset = clock.syncStateFlow().first().systemClockOffset
                    // The mutex serializes calls into melridex between ticks and expiry reads.
                    val result = mutex.withLock {
                        melridex.getEticoreCopyProtectionContainer(
                            aztecCode.bytes(),
                            null,
                            // Offset in seconds, clamped to the range of a Short.
                            (systemClockOffset / 1000L).coerceIn(-32768L, 32767L).toShort()
                        )
                    }
                    value = result
                    // A null container still gives Success with an empty array, while value stays
                    // null.
                    Resource.Success(result ?: byteArrayOf())
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    Resource.error(e, value)
                }
                send(resource)
            }
    }.flowOn(computeContext)

    private suspend fun refreshIfExpiring(
        minExpiration: Instant
    ) {
        this.initialFetch.await()
        val expirationTime = mutex.withLock {
            melridex.certificateExpirationTime?.toInstant()
        }

        // A missing expiration time counts as expiring.
        if (expirationTime == null || expirationTime.isBefore(minExpiration)) {
            this.expiryRefresh.await()
        }
    }

    companion object {
        private const val K_APP_SYNC_SECONDS = 10L
    }
}
