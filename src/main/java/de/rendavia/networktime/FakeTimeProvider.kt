/*
 * Implements TimeProvider with state the caller sets directly: trust level and offsets live in one
 * MutableStateFlow, a pending failure in a second, and the instant comes from a replaceable
 * lambda. ensureTrustLevel combines both flows and suspends until the level is reached or a
 * failure is set.
 */
package de.rendavia.networktime

import de.rendavia.networktime.model.TrustLevel
import java.time.Instant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

class FakeTimeProvider(
    trustLevel: TrustLevel = TrustLevel.RUNTIME,
    var instantProvider: () -> Instant = { Instant.ofEpochMilli(2_000_000_000_000L) } // 2033
) : TimeProvider {

    // Only startup changes it, so it counts that method's calls.
    var startupCalls: Int = 0
        private set

    private val _syncState = MutableStateFlow(SyncState(trustLevel, 0, 0))
    // Both accessors go through _syncState, so syncState collectors see every change while the
    // offsets stay as they are.
    var testTrustLevel: TrustLevel
        set(value) {
            _syncState.update { it.copy(trustLevel = value) }
        }
        get() = _syncState.value.trustLevel

    private val syncFailure = MutableStateFlow<Throwable?>(null)

    fun setSyncsFailing(throwable: Throwable = TimeSyncException()) {
        syncFailure.value = throwable
    }

    fun setSyncsSucceeding() {
        syncFailure.value = null
    }

    override suspend fun ensureTrustLevel(trustLevel: TrustLevel) {
        _syncState
            .combineTransform(syncFailure) { state, throwable ->
                if (state.trustLevel >= trustLevel) emit(Unit)
                // Runs after the emit, so a reached level wins over a pending failure; with
                // neither, it waits for the next change of either flow.
                if (throwable != null) throw throwable
            }
            .first()
    }

    override val trustLevel: TrustLevel
        get() = _syncState.value.trustLevel

    override val instant: Instant
        get() = instantProvider()

    override val syncState: Flow<SyncState>
        get() = _syncState

    override fun getInstantForElapsedRealtime(elapsedRealtime: Long): Instant {
        val elapsedRealtimeOffset: Long = _syncState.value.elapsedRealtimeOffset
        // With offset 1000 and elapsedRealtime 500, this gives epoch millisecond 1500.
        return Instant.ofEpochMilli(elapsedRealtimeOffset + elapsedRealtime)
    }

    fun updateSyncState(syncState: SyncState) {
        _syncState.value = syncState
    }

    override fun startup() {
        startupCalls++
    }
}

// Setting a fixed instant replaces the provider with one that always returns that value
var FakeTimeProvider.instant: Instant
    get() = this.instant
    set(value) {
        instantProvider = { value }
    }
