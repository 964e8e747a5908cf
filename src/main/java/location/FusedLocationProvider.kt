package location

import app.ticket.DispatchMessage
import events.LocationFilteredEvent
import events.LocationReceivedEvent
import logging.LogEvent
import ticketing.validator.ProductSnapshotEvent
import tracking2.Event
import provider.BaseLocationProvider
import provider.LocationProvider
import integration.FusedProvider

/**
 * An abstraction to allow clients to listen to location events coming either
 * from the system location provider, or from the app's integrated location
 * provider.
 */
class FusedLocationProvider(
    private val systemLocationProvider: SystemLocationProvider,
    private val appLocationProvider: FusedProvider
) : BaseLocationProvider(), LocationProvider.Listener {
  override val name = "Provider.FusedLocation"

  init {
    // Listen to both underlying providers for the whole lifetime of this provider.
    systemLocationProvider.addListener(this)
    appLocationProvider.addListener(this)
  }

  override fun start() {
    super.start()
    // super.start() runs before this check, so it is called again even when both providers are
    // already running.
    if (isRunning) return

    // Start both underlying providers.
    systemLocationProvider.start()
    appLocationProvider.start()
    isRunning = true
  }

  override fun stop() {
    super.stop()

    systemLocationProvider.stop()
    appLocationProvider.stop()
    isRunning = false
  }

  override fun onEvent(provider: LocationProvider, event: Event) {
    // An unknown location from the app provider is replaced by a fresh system fix when one exists,
    // so listeners still receive a position.
    if (event.action == Event.Action.LocationUnknown && provider == appLocationProvider) {
      // Unknown location coming from the app provider. Fall back to system
      // location or forward event.
      logger.log(ProductSnapshotEvent(event))
      val current = systemLocationProvider.getCurrentLocationInfo()
      if (current != null) {
        // The substituted event carries the system location and a null second argument, like a
        // normal system update.
        val loc = Event(Event.Action.LocationUpdate, null, current)
        logger.log(LogEvent(loc))
        emit(loc)
      } else {
        logger.log(LocationReceivedEvent(event))
        emit(event)
      }
    } else if (provider == appLocationProvider) {
      // Location coming from the app provider. Forward event.
      logger.log(DispatchMessage(event))
      emit(event)
    } else if (provider == systemLocationProvider && appLocationProvider.getCurrentLocationInfo() == null) {
      // System location events are only forwarded while the app provider has no location.
      logger.log(LocationFilteredEvent(event))
      emit(event)
    }
  }
}
