/*
 * Supplies the current time from a time reference held in a state flow, starting from null and
 * treating a missing value as TimeReference.invalidReference(). On construction a background job
 * loads the persisted reference, and reads of the time start an NTP sync whenever the reference is
 * missing, below RUNTIME trust, or older than the resync threshold. Sync jobs are tracked in an
 * atomic slot and a new one is installed only by compare-and-set. A finished sync publishes the
 * new reference, persists it and cancels the load job. ensureTrustLevel suspends until loading
 * and, if needed, syncing complete.
 */
package de.rendavia.networktime

import de.rendavia.networktime.device.DeviceTimeProvider
import de.rendavia.networktime.model.TimeReference
import de.rendavia.networktime.model.TrustLevel
import de.rendavia.networktime.model.orSystemTime
import de.rendavia.networktime.ntp.NtpRequestHelper
import de.rendavia.networktime.persistence.TimeReferenceRepository
import java.time.Instant
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

internal class TimeProviderImpl(
    private val deviceTimeProvider: DeviceTimeProvider,
    private val timeReferenceRepository: TimeReferenceRepository,
    private val ntpRequestHelper: NtpRequestHelper,
    scope: CoroutineScope,
) : TimeProvider {

    private val reference = MutableStateFlow<TimeReference?>(null)

    /**
     * The SupervisorJob is a child of the given scope's job, so cancelling that scope stops
     * loading and syncing, while a failed sync does not cancel its siblings or the parent.
     */
    private val scope: CoroutineScope = scope +
            SupervisorJob(parent = scope.coroutineContext.job) +
            // Uncaught exceptions of background jobs are swallowed
            CoroutineExceptionHandler { _, _ -> }

    /**
     * Latest sync job, null until the first sync is requested; it is only replaced through
     * compareAndSet and never reset to null.
     */
    private val syncJob: AtomicReference<Deferred<Unit>?> = AtomicReference()

    private val initJob = this.scope.launch {
        // compareAndSet against null keeps a reference already published by a sync from being
        // overwritten by the older stored one.
        reference.compareAndSet(null, timeReferenceRepository.getTimeReference())
    }

    override val syncState: Flow<SyncState> = reference.map {
        val timeReference = it ?: TimeReference.invalidReference()
        SyncState(
            timeReference.trustLevel,
            timeReference.elapsedRealtimeOffset,
            timeReference.systemTimeOffset,
        )
    }

    /**
     * If the stored reference has not loaded yet the value is null, so this starts a sync right
     * away.
     */
    override fun startup() = checkSynchronization(reference.value)

    override suspend fun ensureTrustLevel(trustLevel: TrustLevel) {
        val currentTrustLevel = reference.value?.trustLevel ?: run {
            // In case we have not yet initialized, we wait (once!) for the init to be done and retry
            ensureSynchronizing()
            awaitInitialization()
            reference.value?.trustLevel.orSystemTime()
        }

        // When the held level is below the requested one, this waits for a sync; its failures are
        // wrapped in TimeSyncException.
        if (currentTrustLevel < trustLevel) {
            try {
                awaitSynchronization()
            } catch (e: CancellationException) {
                throw e // Cancellations are passed on unchanged
            } catch (e: Throwable) {
                throw TimeSyncException(e)
            }
        }
    }

    override val trustLevel: TrustLevel
        get() = reference.value?.trustLevel.orSystemTime()

    override val instant: Instant
        get() {
            val reference = reference.value
            checkSynchronization(reference)
            return (reference ?: TimeReference.invalidReference()).toInstant()
        }

    override fun getInstantForElapsedRealtime(elapsedRealtime: Long): Instant {
        val reference = reference.value ?: TimeReference.invalidReference()
        checkSynchronization(reference)
        // From SAME_BOOT_SOFT up, the offset maps the timestamp directly; otherwise the current
        // instant is shifted back by the elapsed difference, e.g. device elapsed 10,000 and
        // argument 4,000 gives now minus 6,000 ms.
        return if (reference.trustLevel >= TrustLevel.SAME_BOOT_SOFT) {
            Instant.ofEpochMilli(elapsedRealtime + reference.elapsedRealtimeOffset)
        } else {
            reference
                .toInstant()
                .minusMillis(deviceTimeProvider.elapsedRealtime - elapsedRealtime)
        }
    }

    private suspend fun awaitInitialization() {
        initJob.join()
    }

    private fun checkSynchronization(reference: TimeReference?) {
        if (reference.shouldStartSynchronization()) {
            ensureSynchronizing()
        }
    }

    private suspend fun awaitSynchronization() {
        ensureSynchronizing()
        // ensureSynchronizing has just left a job in the slot; await rethrows that job's failure
        // to the caller.
        syncJob.get()!!.await()
    }

    private fun ensureSynchronizing() {
        val job = syncJob.get()

        // Create new job in case there isn't any synchronization running
        if (job == null || !job.isActive) {
            // Starting lazily lets a job that loses the compareAndSet be cancelled before it runs
            // anything.
            val newJob = scope.async(start = CoroutineStart.LAZY) {
                // In case we were meanwhile in sync, we can do nothing
                if (reference.value.shouldStartSynchronization()) {
                    synchronize()
                }
            }

            if (syncJob.compareAndSet(job, newJob)) {
                newJob.start()
            } else {
                newJob.cancel() // Someone else started another job meanwhile
            }
        }
    }

    private suspend fun synchronize() {
        val reference = ntpRequestHelper.queryNtpServers()
        this.reference.value = reference
        // The reference is published before saving, so readers see it even if persisting throws.
        timeReferenceRepository.saveNewTimeReference(reference)

        // Cancel scheduled init job if one was scheduled
        initJob.cancel()
    }

    private fun TimeReference?.shouldStartSynchronization(): Boolean {
        val timeReference = this
        // For example, a RUNTIME reference taken nine hours of elapsed realtime ago exceeds the
        // eight-hour limit and triggers a sync.
        return timeReference == null || !(
                timeReference.trustLevel >= TrustLevel.RUNTIME &&
                        timeReference.runtimeAge <= RESYNC_AGE_THRESHOLD_MS
                )
    }

    /**
     * Milliseconds passed on the device's elapsed-realtime clock since the reference was recorded.
     */
    private val TimeReference.runtimeAge: Long
        get() = deviceTimeProvider.elapsedRealtime - elapsedRealtime

    /**
     * Boot-relative levels add the stored offset to elapsed realtime, SYSTEM_TIME_OFFSET adds its
     * offset to system time, and SYSTEM_TIME uses the system clock unchanged.
     */
    private fun TimeReference.toInstant(): Instant =
        when (trustLevel) {
            TrustLevel.RUNTIME,
            TrustLevel.SAME_BOOT,
            TrustLevel.SAME_BOOT_SOFT,
            -> getCurrentTimeMillisFromElapsedRealtimeOffset()
            TrustLevel.SYSTEM_TIME_OFFSET -> getCurrentTimeMillisFromSystemTimeOffset()
            TrustLevel.SYSTEM_TIME -> deviceTimeProvider.systemTime
        }.let(Instant::ofEpochMilli)

    private fun TimeReference.getCurrentTimeMillisFromElapsedRealtimeOffset() =
        deviceTimeProvider.elapsedRealtime + elapsedRealtimeOffset

    private fun TimeReference.getCurrentTimeMillisFromSystemTimeOffset() =
        deviceTimeProvider.systemTime + systemTimeOffset

    private companion object {

        /**
         * Eight hours: 1000 * 60 * 60 * 8 = 28,800,000 ms.
         */
        private const val RESYNC_AGE_THRESHOLD_MS = 1000 * 60 * 60 * 8L
    }
}
