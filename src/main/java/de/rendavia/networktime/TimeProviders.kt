/*
 * Creates the single TimeProvider of the process on first request and returns the same one to
 * every later caller. getInstance uses double-checked locking on a volatile field. create wires
 * the device clocks, boot count and boot id into a reference checker and repository, and adds an
 * NTP helper and a coroutine scope on the IO dispatcher.
 */
package de.rendavia.networktime

import android.content.Context
import de.rendavia.networktime.device.BootCountProvider
import de.rendavia.networktime.device.BootIdProvider
import de.rendavia.networktime.device.DeviceTimeProvider
import de.rendavia.networktime.ntp.NtpClient
import de.rendavia.networktime.ntp.NtpRequestHelper
import de.rendavia.networktime.persistence.TimeReferenceChecker
import de.rendavia.networktime.persistence.TimeReferenceRepository
import de.rendavia.networktime.persistence.timeReferenceDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Holds the one [TimeProvider] of the process.
 */
object TimeProviders {

    @Volatile
    private var instance: TimeProvider? = null

    @JvmStatic
    fun getInstance(context: Context): TimeProvider =
        instance ?: synchronized(this) {
            // The second null check inside the lock stops two threads that both saw null from
            // building two providers; the application context is kept so no shorter-lived context
            // is held.
            instance ?: create(context.applicationContext).also { instance = it }
        }

    private fun create(context: Context): TimeProvider {
        // Each device provider is created once and shared by the checker and the repository, so
        // both read the same sources.
        val deviceTimeProvider = DeviceTimeProvider()
        val bootCountProvider = BootCountProvider(context)
        val bootIdProvider = BootIdProvider()
        // The SupervisorJob keeps one failing child coroutine from cancelling the scope's other
        // work.
        return TimeProviderImpl(
            deviceTimeProvider,
            TimeReferenceRepository(
                context.timeReferenceDataStore,
                TimeReferenceChecker(deviceTimeProvider, bootCountProvider, bootIdProvider),
                bootCountProvider,
                bootIdProvider,
            ),
            NtpRequestHelper(NtpClient(Dispatchers.IO)),
            CoroutineScope(SupervisorJob() + Dispatchers.IO),
        )
    }
}
