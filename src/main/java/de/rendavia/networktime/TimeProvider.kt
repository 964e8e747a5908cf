package de.rendavia.networktime

import de.rendavia.networktime.model.TrustLevel
import java.time.Instant
import kotlinx.coroutines.flow.Flow

interface TimeProvider {
    val trustLevel: TrustLevel
    /**
     * The current time as this provider estimates it.
     */
    val instant: Instant
    val syncState: Flow<SyncState>

    fun startup()

    /**
     * Returns estimated Instant for given [elapsedRealtime], which *should* be in the past. The
     * accuracy of that estimation depends on how many times the system was booted in between, and
     * therefore is unlikely to be accurate for long-ago estimations. The accuracy also depends on
     * how accurate the system clock was set in the past.
     */
    fun getInstantForElapsedRealtime(elapsedRealtime: Long): Instant

    /**
     * Suspends until the provider reaches at least the given trust level; by default SAME_BOOT.
     */
    suspend fun ensureTrustLevel(trustLevel: TrustLevel = TrustLevel.SAME_BOOT)
}
