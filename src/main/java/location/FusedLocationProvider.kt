package location

import beacon.BeaconLocationProvider
import tracking2.Event
import provider.BaseLocationProvider
import provider.Provider

/**
 * An abstraction to allow clients to listen to location events coming either
 * from the system location provider, or from the app's integrated location
 * provider.
 */
internal class FusedLocationProvider(
    private val systemLocationProvider: SystemLocationProvider,
    private val appLocationProvider: BeaconLocationProvider
) : BaseLocationProvider(), Provider.Listener {
  override val tag = "Provider.FusedLocation"

  init {
    // Listen to both underlying providers for the whole lifetime of this provider.
    systemLocationProvider.register(this)
    appLocationProvider.register(this)
  }

  override fun onStart() {
    super.onStart()
    // super.start() runs before this check, so it is called again even when both providers are
    // already running.
    if (isRunning) return

    // Start both underlying providers.
    systemLocationProvider.onStart()
    appLocationProvider.onStart()
    isRunning = true
  }

  override fun onStop() {
    super.onStop()

    systemLocationProvider.onStop()
    appLocationProvider.onStop()
    isRunning = false
  }

  override fun onProviderEvent(provider: Provider, event: Event) {
    // An unknown location from the app provider is replaced by a fresh system fix when one exists,
    // so listeners still receive a position.
    if (event.action == Event.Action.LocationUnknown && provider == appLocationProvider) {
      // Unknown location coming from the app provider. Fall back to system
      // location or forward event.
      logger.debug { "Location unknown from the app provider: $event" }
      val current = systemLocationProvider.getCurrentLocationInfo()
      if (current != null) {
        // The substituted event carries the system location and a null second argument, like a
        // normal system update.
        val loc = Event(action = Event.Action.LocationUpdate, location = current)
        logger.debug { "Sending the system location instead: $loc" }
        emit(loc)
      } else {
        logger.debug { "No system location, sending: $event" }
        emit(event)
      }
    } else if (provider == appLocationProvider) {
      // Location coming from the app provider. Forward event.
      logger.debug { "Location from the app provider: $event" }
      emit(event)
    } else if (provider == systemLocationProvider && appLocationProvider.getCurrentLocationInfo() == null) {
      // System location events are only forwarded while the app provider has no location.
      logger.debug { "Location from the system provider: $event" }
      emit(event)
    }
  }
}
