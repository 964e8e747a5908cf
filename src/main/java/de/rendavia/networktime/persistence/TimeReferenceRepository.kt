/*
 * Loads and stores the single persisted time reference through DataStore. getTimeReference reads
 * the current value and has TimeReferenceChecker grade it. It writes back any corrected system
 * timestamp and returns the reference with that timestamp and trust level. saveNewTimeReference
 * replaces the stored value and records the current boot count and boot id alongside it.
 */
package de.rendavia.networktime.persistence

import androidx.datastore.core.DataStore
import de.rendavia.networktime.device.BootCountProvider
import de.rendavia.networktime.device.BootIdProvider
import de.rendavia.networktime.model.TimeReference
import java.io.IOException
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first

internal class TimeReferenceRepository(
  private val dataStore: DataStore<TimeReferenceEntity>,
  private val timeReferenceChecker: TimeReferenceChecker,
  private val bootCountProvider: BootCountProvider,
  private val bootIdProvider: BootIdProvider
) {

  suspend fun getTimeReference(): TimeReference {
    val persistedReference = dataStore
      .data
      .catch {
        // On a read failure the default entity is used, and its network timestamp of 0 is reported
        // below as an invalid reference; other errors propagate.
        if (it is IOException) {
          emit(TimeReferenceEntity.getDefaultInstance())
        } else {
          throw it
        }
      }
      .first()
    if (persistedReference.networkTimestamp == 0L) {
      return TimeReference.invalidReference()
    }
    val checkResult = timeReferenceChecker.checkReference(persistedReference)
    // The returned reference carries the corrected timestamp even when the conditional write below
    // leaves the store unchanged.
    checkResult.correctedSystemTimestamp?.let {
      updateSystemTimestamp(it, persistedReference)
    }
    return TimeReference(
      networkTimestamp = persistedReference.networkTimestamp,
      systemTimestamp = checkResult.correctedSystemTimestamp ?: persistedReference.systemTimestamp,
      elapsedRealtime = persistedReference.elapsedRealtime,
      trustLevel = checkResult.trustLevel
    )
  }

  suspend fun saveNewTimeReference(timeReference: TimeReference) {
    // Boot count and id are read before the update so they describe the boot in which this
    // reference was taken.
    val bootCount = bootCountProvider.currentBootCount
    val bootId = bootIdProvider.currentBootId
    dataStore.updateData {
      TimeReferenceEntity
        .newBuilder()
        .setNetworkTimestamp(timeReference.networkTimestamp)
        .setSystemTimestamp(timeReference.systemTimestamp)
        .setElapsedRealtime(timeReference.elapsedRealtime)
        .setHasBootCount(bootCount != null)
        .setBootCount(bootCount ?: 0)
        .setHasBootId(bootId != null)
        .setBootId(bootId ?: "")
        .build()
    }
  }

  private suspend fun updateSystemTimestamp(
    correctedSystemTimestamp: Long,
    knownTimeReference: TimeReferenceEntity
  ) {
    dataStore.updateData {
      // Only overwrite if the stored reference has not changed in the meantime
      if (knownTimeReference == it) {
        it.toBuilder().setSystemTimestamp(correctedSystemTimestamp).build()
      } else {
        it
      }
    }
  }
}
