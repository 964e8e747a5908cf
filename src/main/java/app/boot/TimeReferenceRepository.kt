package app.boot

import androidx.datastore.core.DataStore
import app.clock.TimeReference
import app.clocksource.BootCountSource
import app.clocksource.NetworkTimeListener
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import java.io.IOException

class TimeReferenceRepository(
    private val dataStore: DataStore<BootInfo>,
    private val timeValidator: TimeValidator,
    private val clock: BootCountSource,
    listener: NetworkTimeListener,
) {

    /**
     * Reads the last know [BootInfo], checks it's trust-level and returns the matching
     * [TimeReference]. If the trust-level is [TimeValidator.TrustLevel.VALID] but the stored
     * system time doesn't match elapsedRealtime, the stored system time is adjusted.
     *
     * If there is no stored time reference, [TimeReference.zero] is returned.
     */
    suspend fun getTimeReference(): TimeReference {
        val bootInfo = dataStore.data
            .catch { exception ->
                // dataStore.data throws an IOException when an error is encountered when reading data
                if (exception is IOException) {
                    // A read failure is treated like having no data; other errors propagate.
                    emit(BootInfo.getDefaultInstance())
                } else {
                    throw exception
                }
            }.first()

        // Return default instance ~ no time reference available
        if (bootInfo.networkTimestamp == 0L) {
            return TimeReference.zero
        }

        val result = timeValidator.validate(bootInfo)

        if (result.correctedSystemTimestamp != null) {
            dataStore.updateData { storedBootInfo ->
                if (bootInfo == storedBootInfo) {
                    storedBootInfo.toBuilder()
                        .setSystemTimestamp(result.correctedSystemTimestamp)
                        .build()
                } else {
                    // do not override if storedBootInfo was changed by another thread concurrently
                    storedBootInfo
                }
            }
        }

        return TimeReference(
            networkTimestamp = bootInfo.networkTimestamp,
            systemTimestamp = result.correctedSystemTimestamp ?: bootInfo.systemTimestamp,
            elapsedRealtime = bootInfo.elapsedRealtime,
            trustLevel = result.trustLevel,
        )
    }

    /**
     * Stores the given [TimeReference] together with the current boot count as [BootInfo].
     */
    suspend fun saveNewTimeReference(timeReference: TimeReference) {
        val bootCount = clock.bootCount
        dataStore.updateData {
            BootInfo.newBuilder()
                .setNetworkTimestamp(timeReference.networkTimestamp)
                .setSystemTimestamp(timeReference.systemTimestamp)
                .setElapsedRealtime(timeReference.elapsedRealtime)
                .setHasBootCount(bootCount != null)
                .setBootCount(bootCount ?: 0)
                .clearBootId()
                .setBootId("")
                .build()
        }
    }
}
