package location.permission

import app.config.Configuration2
import app.delegate.toStopInfo
import app.device.AppInfo
import app.device.LocationAccuracy
import app.device.LocationPermission
import app.device.now
import app.http.models.RequestContext.Screen
import app.logging.TaggedLogger
import app.reminder.CheckOutReminder
import app.ticket.CurrentTrip
import app.ticket.Notification2
import app.ticket.Stop
import app.ticket.TravelAlertType
import gis.tiles.RequestContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import net.belteria.common.util.createRegionMonitor
import tracking2.Event

/**
 * The trip supervisor: runs the check-out reminder rules of the configuration over the trip's
 * events, a timer tick (a null event) each minute and the user's answers to its notifications,
 * and hands each result to [callback] with the last stop the trip reached.
 */
class LocationEngine(
    private var trip: CurrentTrip,
    tiles: RequestContext,
    config: Configuration2,
    env: AppInfo,
    journey: List<Event>,
    private val callback: (CheckOutReminder.Result, Stop) -> Unit,
) {
    private val rules = config.applyRules(trip, tiles)
    private var reachedStop: Stop = trip.toCheckOutLocation()
    private val monitor = createRegionMonitor(env, LocationAccessInvoker(this))
    private val scope = MainScope()
    private var timer: Job? = null

    init {
        // The journey so far is replayed before the timer starts, so the rules and the reached
        // stop catch up first.
        journey.forEach { onEvent(it) }
        startTimer()
    }

    private fun startTimer() {
        // Cancelling the old timer first means a restart never leaves two tick loops running.
        timer?.cancel()
        timer = scope.launch {
            while (isActive) {
                // The first tick comes a full minute after the start.
                delay(TICK_MILLIS)
                onEvent(null)
            }
        }
    }

    /** A trip event, or null for a timer tick; every rule sees it. */
    fun onEvent(event: Event?) {
        // Only the first stop info counts. One that fails to convert leaves the last reached stop
        // in place.
        event?.stopInfo?.firstOrNull()?.let { info -> runCatching { info.toStopInfo() }.onSuccess { reachedStop = it } }
        // One time for all the rules, so each of them sees the same moment.
        val time = now()
        rules.forEach { rule -> rule.onEvent(time, event)?.let { report(it) } }
    }

    /** The trip once its first check-out attempt is recorded. */
    fun update(trip: CurrentTrip) {
        this.trip = trip
    }

    /** The tracking was already running: the rules go on from a resumed trip. */
    fun restart() {
        onEvent(Event(action = Event.Action.Resume, id = trip.ticket.tripId))
        startTimer()
    }

    /** The user's answer ([actionCode]) to the notification of [notificationCode]. */
    fun onUserChoice(notificationCode: Int, actionCode: Int) {
        // An unknown notification code is ignored.
        val type = TravelAlertType.entries.firstOrNull { it.code == notificationCode } ?: return
        rules.forEach { rule -> rule.onAction(type, actionCode)?.let { report(it) } }
    }

    fun stop() {
        timer?.cancel()
        // A cancelled scope launches nothing more, so a later restart starts no timer.
        scope.cancel()
        monitor.stop()
    }

    private fun report(result: CheckOutReminder.Result) {
        // A result's own check-out stop is used when it converts; otherwise the last reached stop
        // is used.
        callback(result, result.checkOutStop?.let { runCatching { it.toStopInfo() }.getOrNull() } ?: reachedStop)
    }

    companion object {
        private const val TICK_MILLIS = 60_000L
        private val logger = TaggedLogger("LocationEngine")

        /**
         * A change of the location permission while a trip is supervised: without (precise) access
         * the trip is checked out, reported as the rules report their alerts.
         */
        @JvmStatic
        fun check(engine: LocationEngine, permission: LocationPermission, accuracy: LocationAccuracy): Any {
            logger.info("LocationPermission") { "LocationPermission changed: permission: $permission, acc: $accuracy" }
            // Denied access or coarse accuracy forces the check-out; any other change reports
            // nothing.
            if (permission == LocationPermission.DENIED || accuracy == LocationAccuracy.COARSE) {
                engine.report(
                    CheckOutReminder.Result(
                        Notification2.create(TravelAlertType.MissingLocationPermission, isForcedCheckOut = true),
                        Screen.BeOutMissingLocationPermission
                    )
                )
            }
            return Unit
        }
    }
}
