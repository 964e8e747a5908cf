/*
 * Builds a NetworkComponent on each get call. It pulls a context, a clock and a session helper
 * from its three sources and reads connection settings from the active backend. It wraps the clock
 * and the context in adapters and passes them with the settings and the helper to the component.
 */
package app.cookie

import android.content.Context
import app.util3.DeviceIdHelper
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.common.DelegatingProvider
import net.torranor.NetworkComponent
import net.torranor.NetworkConfiguration
import timesync.ClockSource

class ComponentFactory(
    private val contextSource: w5.e_2<*>,
    private val clockSource: DelegatingProvider,
    private val sessionHelperSource: MobileShopSessionHelperFactory
) : w5.d_2<Any?> {
    override fun get(): Any? {
        val context = contextSource.get() as Context
        val clock = clockSource.get() as ClockSource
        val sessionHelper = sessionHelperSource.get() as MobileShopSessionHelper
        val networkConfiguration = run {
            val host = BackendRegistry.requireActiveBackend().host
            // A backend with no port falls back to 443, the standard HTTPS port.
            val port = BackendRegistry.requireActiveBackend().port?.portNumber ?: 443
            val clientSettings = BackendRegistry.requireActiveBackend().getClientSettings(context)
            BackendRegistry.requireActiveBackend()
            // The device id comes from the context in hashed form, not raw.
            val deviceId = DeviceIdHelper.getHashedDeviceId(context)
            // A missing client id becomes an empty string, so NetworkConfiguration never receives
            // null here.
            val clientId = BackendRegistry.requireActiveBackend().clientId ?: ""
            NetworkConfiguration(host, port, clientSettings, deviceId, clientId)
        }
        val locationAdapter = LocationCallbackAdapter(clock)
        val eventAdapter = ValueEventAdapter(context)
        return NetworkComponent(
            networkConfiguration,
            locationAdapter,
            eventAdapter,
            sessionHelper
        )
    }
}
