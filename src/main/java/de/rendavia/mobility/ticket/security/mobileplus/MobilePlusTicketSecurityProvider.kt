/*
 * Wraps the callback-based Melridex SDK in coroutines to register the device, refresh its
 * certificate and produce copy-protection containers as a refreshing flow. Registration starts
 * eagerly in init through a shared deferred that getDeviceId, ensureRegistered and
 * ensurePreparedForValidityEnd all await, so none of them proceed before registration succeeds.
 * One mutex serializes every melridex call. getSecuredEntitlementData ticks every 10 seconds: it
 * refreshes the certificate when needed, then builds a container using the network clock offset,
 * emitting loading, success or error resources that carry the last good data.
 */
package de.rendavia.mobility.ticket.security.mobileplus

import android.content.Context
import de.rendavia.mobility.core.coroutines.ComputeContext
import de.rendavia.mobility.core.coroutines.SharedWhile
import de.rendavia.mobility.core.coroutines.sharedAsync
import de.rendavia.mobility.core.utils.Resource
import de.rendavia.mobility.ticket.api.AztecCode
import de.rendavia.mobility.ticket.api.TicketSecurityProvider
import de.rendavia.mobility.ticket.api.TicketSecurityProviderKey
import de.rendavia.networktime.TimeProvider
import de.rendavia.networktime.ticker
import de.cydenor.etmo.api.Melridex
import de.cydenor.etmo.api.error.MelridexError
import de.cydenor.etmo.api.listener.RegisterListener
import de.cydenor.etmo.api.listener.RequestCertificateListener
import java.time.Duration
import java.time.Instant
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MobilePlusTicketSecurityProvider(
    scope: CoroutineScope,
    private val context: Context,
    private val melridex: Melridex,
    private val timeProvider: TimeProvider,
    @ComputeContext private val computeContext: CoroutineContext,
    mainContext: CoroutineContext,
) : TicketSecurityProvider {

    /**
     * A SupervisorJob child of the caller's job, so a failing child coroutine does not cancel its
     * siblings or the caller's scope, while cancelling the caller's scope still cancels this one.
     */
    private val scope = scope + SupervisorJob(parent = scope.coroutineContext.job)
    private val melridexMutex = Mutex()
    /**
     * Built on this.scope, so main-context work shares the same supervisor job.
     */
    private val mainScope = this.scope + mainContext

    private val deferredRegister = mainScope.sharedAsync(SharedWhile.activeOrSuccessful) {
        // Every melridex call goes through this mutex, so registration, certificate refresh and
        // container generation never run at the same time.
        melridexMutex.withLock {
            // Suspends until the listener fires once, returning the sceId that getDeviceId later
            // exposes, or throwing MelridexErrorException.
            suspendCoroutine<String> { continuation ->
                melridex.register(context, object : RegisterListener {
                    override fun registered(sceId: String) {
                        continuation.resume(sceId)
                    }

                    override fun errorOccurred(melridexError: MelridexError) {
                        continuation.resumeWithException(MelridexErrorException(melridexError))
                    }
                })
            }
        }
    }

    private val deferredRefresh = mainScope.sharedAsync {
        melridexMutex.withLock {
            suspendCoroutine<String> { continuation ->
                melridex.requestCertificate(null, object : RequestCertificateListener {
                    override fun certificateReceived(certificate: String) {
                        continuation.resume(certificate)
                    }

                    override fun errorOccurred(melridexError: MelridexError) {
                        continuation.resumeWithException(MelridexErrorException(melridexError))
                    }
                })
            }
        }
    }

    init {
        this.scope.launch {
            // Starts registration right away; runCatching keeps a failure from failing this
            // coroutine, while callers that await the deferred still receive the exception.
            runCatching { deferredRegister.await() }
        }
    }

    override suspend fun ensureRegistered() {
        deferredRegister.await()
    }

    override suspend fun ensurePreparedForValidityEnd(validityEnd: Instant) {
        deferredRegister.await()
        // The expiration time is read under the mutex so it does not race a running refresh or
        // container build.
        val expirationTime = melridexMutex.withLock { melridex.certificateExpirationTime?.toInstant() }
        // Try to detect if certificate will still be valid.
        // If not, we move forward with another certificate refresh.
        if (expirationTime == null || expirationTime.isBefore(validityEnd)) {
            // A missing expiration time also forces a refresh.
            deferredRefresh.await()
        }
    }

    override suspend fun getDeviceId(): String {
        return deferredRegister.await()
    }

    override fun getSecuredEntitlementData(
        key: TicketSecurityProviderKey,
        aztecCode: AztecCode.Raw,
    ): Flow<Resource<ByteArray>> = callbackFlow {
        var lastData: ByteArray? = null
        val startTime = timeProvider.instant
        // collectLatest cancels the work for a tick that is still running when the next tick
        // arrives.
        timeProvider.ticker(startTime, Duration.ofSeconds(10L)).collectLatest { tick ->
            val previousData = lastData
            // Loading carries the previous container so consumers can keep showing it while the
            // new one is built.
            send(Resource.loading(previousData))
            val newData = try {
                // For tick n the certificate must cover startTime + 10n + 10 seconds; tick 2, for
                // example, requires validity until startTime + 30 seconds, which is the end of
                // that tick's window.
                ensurePreparedForValidityEnd(
                    validityEnd = startTime.plusSeconds(10L * tick + 10L)
                )
                val offset = timeProvider.syncState.first().systemClockOffset
                val data = melridexMutex.withLock {
                    melridex.getEticoreCopyProtectionContainer(
                        aztecCode.byteArray,
                        null,
                        (offset / 1000L).clampToShort()
                    )
                }
                lastData = data
                // A null container still yields success with an empty array, and lastData becomes
                // null for the next loading state.
                Resource.success(lastData ?: ByteArray(0))
            } catch (ce: CancellationException) {
                // Rethrown so that cancellation by collectLatest or by the collector is not turned
                // into an error resource.
                throw ce
            } catch (e: Throwable) {
                // Errors keep the previous container so consumers can still show the last good
                // data.
                Resource.error(e, previousData)
            }
            send(newData)
        }
    }.flowOn(computeContext)

    /**
     * Clamps to [-32768, 32767] before narrowing, so -50,000 becomes -32,768 instead of wrapping
     * around.
     */
    private fun Long.clampToShort(): Short {
        return coerceIn(Short.MIN_VALUE.toLong(), Short.MAX_VALUE.toLong()).toShort()
    }
}
