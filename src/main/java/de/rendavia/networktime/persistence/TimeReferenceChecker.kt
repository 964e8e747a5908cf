/*
 * Grades how far a persisted network time reference can be trusted now. checkReference asks
 * validateElapsedRealtime whether the device is still in the boot where the reference was saved,
 * checking elapsed realtime, then boot count, then boot id. It then asks validateSystemTimeStamp
 * whether the wall clock was set back. Only a confirmed same boot yields a corrected system
 * timestamp.
 */
package de.rendavia.networktime.persistence

import de.rendavia.networktime.device.BootCountProvider
import de.rendavia.networktime.device.BootIdProvider
import de.rendavia.networktime.device.DeviceTimeProvider
import de.rendavia.networktime.model.TrustLevel
import kotlin.math.abs

internal class TimeReferenceChecker(
  private val deviceTimeProvider: DeviceTimeProvider,
  private val bootCountProvider: BootCountProvider,
  private val bootIdProvider: BootIdProvider
) {

  fun checkReference(persistedReference: TimeReferenceEntity): CheckResult {
    return when (validateElapsedRealtime(persistedReference)) {
      Validity.VALID -> {
        // Elapsed realtime only lines up with the saved value within one boot, so the correction
        // is computed only in this branch.
        CheckResult(TrustLevel.SAME_BOOT, validateAndCorrectSystemTimestamp(persistedReference))
      }

      Validity.PRESUMED_VALID -> {
        val invalidSystemTime = validateSystemTimeStamp(persistedReference) == Validity.INVALID
        CheckResult(
          if (invalidSystemTime) TrustLevel.SYSTEM_TIME else TrustLevel.SAME_BOOT_SOFT,
          null
        )
      }

      Validity.INVALID -> {
        val invalidSystemTime = validateSystemTimeStamp(persistedReference) == Validity.INVALID
        CheckResult(
          if (invalidSystemTime) TrustLevel.SYSTEM_TIME else TrustLevel.SYSTEM_TIME_OFFSET,
          null
        )
      }
    }
  }

  private fun validateElapsedRealtime(
    timeReference: TimeReferenceEntity
  ): Validity {
    // Elapsed realtime restarts at each boot, so a current value below the saved one means a
    // reboot happened.
    if (deviceTimeProvider.elapsedRealtime < timeReference.elapsedRealtime) {
      return Validity.INVALID
    }
    val bootCount = bootCountProvider.currentBootCount
    // A boot count present on only one side cannot be compared, so it counts as a different boot.
    if (!timeReference.hasBootCount && bootCount != null) {
      return Validity.INVALID
    }
    if (timeReference.hasBootCount && bootCount == null) {
      return Validity.INVALID
    }
    if (timeReference.hasBootCount && bootCount != null) {
      return if (timeReference.bootCount == bootCount) Validity.VALID else Validity.INVALID
    }
    // With no boot count on either side, the boot id decides; if either id is missing, the reboot
    // cannot be proved and the result stays PRESUMED_VALID.
    val bootId = bootIdProvider.currentBootId
    if (bootId != null && timeReference.bootId != null && bootId != timeReference.bootId) {
      return Validity.INVALID
    }
    return Validity.PRESUMED_VALID
  }

  private fun validateAndCorrectSystemTimestamp(timeReference: TimeReferenceEntity): Long? {
    val expectedSystemTimestamp =
      timeReference.networkTimestamp + (deviceTimeProvider.elapsedRealtime - timeReference.elapsedRealtime)
    // Example: network 1,000,000, saved elapsed 5,000 and current elapsed 65,000 give an expected
    // 1,060,000. A system time of 1,200,000 gives a correction of 140,000. Against a saved offset
    // of 5,000 that is 135,000 apart, which exceeds 60,000, so 1,140,000 is returned; gaps up to
    // 60,000 return null.
    val correction = deviceTimeProvider.systemTime - expectedSystemTimestamp
    val originalOffset = timeReference.systemTimestamp - timeReference.networkTimestamp
    return if (abs(correction - originalOffset) > ALLOWED_SYSTEM_TIME_DEVIATION) {
      timeReference.networkTimestamp + correction
    } else {
      null
    }
  }

  private fun validateSystemTimeStamp(timeReference: TimeReferenceEntity): Validity {
    val currentSystemTime = deviceTimeProvider.systemTime
    // A clock more than 60 seconds behind the saved system timestamp means it was moved backwards.
    if (currentSystemTime < timeReference.systemTimestamp - 60_000) {
      return Validity.INVALID
    }
    return Validity.PRESUMED_VALID
  }

  data class CheckResult(
    val trustLevel: TrustLevel,
    val correctedSystemTimestamp: Long?
  )

  private enum class Validity {
    VALID, PRESUMED_VALID, INVALID
  }

  companion object {
    private const val ALLOWED_SYSTEM_TIME_DEVIATION = 60_000L
  }
}
