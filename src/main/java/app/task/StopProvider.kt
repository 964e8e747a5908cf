/*
 * Turns location updates from another provider into StopFound, StopUpdate and StopLost events,
 * tracking at most one current stop at a time. GPS fixes are matched against the stop index within
 * a fixed radius, and beacon fixes are matched through the beacon's id and coordinate. Each
 * transition goes through onStopFound, onStopUpdate or onStopLost, which emit the event and keep
 * currentStop in step. While a stop is held, a DeadlineTimer calls checkDeadline, which drops the
 * stop when location updates stop arriving for too long. onStart registers with the manager and
 * onStop unregisters and clears all state.
 */
package app.task

import app.device.now
import gis.tiles.RequestContext
import provider.Provider
import timer.DeadlineTimer
import tracking2.Event
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class StopProvider(
    private val manager: Provider,
    private val configuration: StopInfoProviderConfig,
    private val locationSource: RequestContext
) : Provider(0), Provider.Listener {

    override val tag = "Provider.StopInfo"
    private var currentStop: Event.StopInfo? = null
    private var lastEvent: Event? = null
    private var deadlineTimer: DeadlineTimer? = null
    /**
     * Beacon stop ids are read once, on first use, so beacons added to the repository later are
     * not filtered out.
     */
    private val routeFilter = lazy { this.grabStopIds() }

    /**
     * The result is returned to the DeadlineTimer. It is false when no stop or no location is
     * known, and also after firing StopLost. It is true while still inside the timeout.
     */
    private fun checkDeadline(): Boolean {
        // чья проверка? локаций или остановок

        val lastStop = currentStop ?: return false
        val lastLocEvent = lastEvent ?: return false

        val now = now()
        // Seconds are compared against a timeout configured in milliseconds. For example, a
        // stopLostLocationTimeOut of 5000 becomes 5 s, so a last update 6 s old triggers StopLost.
        val delta = now.secondsSince(lastLocEvent.datetime).toDuration(DurationUnit.SECONDS)
        return if (delta > configuration.stopLostLocationTimeOut.milliseconds) {
            logger.debug { "Location.Deadline" }

            onStopLost(lastStop)
            false
        } else {
            // just waiting for now
            // nothing changed
            true
        }
    }

    private fun grabStopIds(): HashSet<String> {
        return locationSource.beaconRepository.beacons.map { it.globalId }.toHashSet()
    }

    /**
     * Matches on parentId only, so a different stop with the same parent still counts as
     * contained.
     */
    private fun containsStop(list: List<Event.StopInfo>, stop: Event.StopInfo): Boolean {
        return list.any { it.parentId == stop.parentId }
    }

    private fun onStopFound(stops: List<Event.StopInfo>) {
        val event = Event(
            action = Event.Action.StopFound,
            stopInfo = stops
        )
        emit(event)
        // Callers pass only non-empty lists. GPS lists are sorted nearest first, so index 0 is the
        // closest stop.
        currentStop = stops[0]

        deadlineTimer?.cancel()
        deadlineTimer = null

        // Any previous timer is cancelled first, so only one deadline check runs per found stop.
        deadlineTimer = DeadlineTimer(
            "Tracking.StopLost.LocationUpdate.DeadLine",
            3.0
        ) { checkDeadline() }
    }

    private fun onStopLost(stop: Event.StopInfo) {
        val event = Event(
            action = Event.Action.StopLost,
            stopInfo = listOf(stop)
        )
        emit(event)
        currentStop = null

        deadlineTimer?.cancel()
        deadlineTimer = null
    }

    /**
     * Replaces currentStop without touching the deadline timer that onStopFound started.
     */
    private fun onStopUpdate(list: List<Event.StopInfo>) {
        val event = Event(
            action = Event.Action.StopUpdate,
            stopInfo = list
        )
        emit(event)
        currentStop = list[0]
    }

    override fun onProviderEvent(provider: Provider, event: Event) {
        if (event.action == Event.Action.LocationUpdate) {
            // Stored for every LocationUpdate, whatever its source, so the deadline measures time
            // since any location update.
            lastEvent = event

            if (event.location?.source == "gps") {
                val location = event.location
                val lastStop = currentStop

                if (location.wgs84 == null) {
                    return
                }
                val finder = locationSource.stopIndex
                // Searches a 30.0 radius. Unless snapping onto beacon stops is allowed, stops
                // whose ids are beacon ids are removed from the result.
                val result = finder
                    .withinRadius(location.wgs84.toMRCV(), 30.0)
                    .let { if (configuration.allowGpsSnapOnStopsWithBeacon) it else it.withoutStops(routeFilter.value) }

                val stopInfo = if (result.stops.isNotEmpty()) {
                    val listOfInfo = mutableListOf<Event.StopInfo>()

                    // Distances are indexed as [line][stop], matching the nesting of these two
                    // loops.
                    for ((i, line) in result.stops.withIndex()) {
                        for ((n, stop) in line.stops.withIndex()) {
                            listOfInfo.add(
                                Event.StopInfo(
                                    id = stop.globalId,
                                    name = line.name,
                                    parentId = line.globalId,
                                    parentName = line.name,
                                    distance = result.distances[i][n],
                                    level = stop.level,
                                    omc = line.omc,
                                    nets = line.nets.map { Event.StopInfo.Net(it.name, it.zones) },
                                    coordinate = line.center.toWGS84(),
                                    isTransferStation = line.isTransferStation
                                )
                            )
                        }
                    }

                    if (listOfInfo.size > 1) {
                        listOfInfo.sortBy { it.distance }
                    }

                    listOfInfo
                } else {
                    listOf()
                }

                val accuracy = location.accuracy
                // A null accuracy falls through to the low-accuracy branch below.
                if (accuracy != null && accuracy < 600) {
                    // close enough to the objects
                    if (lastStop == null) {
                        // we are lost
                        if (stopInfo.isNotEmpty()) {
                            onStopFound(stopInfo)
                        }
                    } else {
                        val res: Boolean
                        // Compares by id when the current stop has one, otherwise by parentId.
                        // When the current stop is still present, nothing is emitted.
                        res = stopInfo.any { if (lastStop.id != null) it.id == lastStop.id else it.parentId == lastStop.parentId }

                        if (!res) {
                            // The exact stop is gone but its parent is still nearby, so the new
                            // list replaces it. If the parent is gone too, StopLost fires before
                            // any StopFound.
                            if (containsStop(stopInfo, lastStop)) {
                                // we are not lost
                                onStopUpdate(stopInfo)
                            } else {
                                onStopLost(lastStop)

                                if (stopInfo.isNotEmpty()) {
                                    onStopFound(stopInfo)
                                }
                            }
                        }
                    }
                } else {
                    // not close enough
                    if (lastStop != null) {
                        // With poor accuracy no new stop is adopted. The current stop is kept only
                        // while its parent still shows up in the results.
                        if (!containsStop(stopInfo, lastStop)) {
                            onStopLost(lastStop)
                        }
                    }
                }
            }
            if (event.location?.source == "beacon") {
                val lastStop = currentStop
                // Only the first beacon reading is used, and only the first line and first stop of
                // the lookup result.
                val info = event.beaconInfo?.firstOrNull()
                if (info != null) {
                    val res = locationSource
                        .stopIndex
                        .findStopLines(info.globalId, info.coord)

                    val stop = if (res.stops.isNotEmpty()) {
                        val line = res.stops[0]
                        val stop = line.stops[0]
                        Event.StopInfo(
                            id = stop.globalId,
                            name = line.name,
                            coordinate = line.center.toWGS84(),
                            parentId = line.globalId,
                            parentName = line.name,
                            distance = res.distances[0][0],
                            level = stop.level,
                            isTransferStation = line.isTransferStation,
                            omc = line.omc,
                            nets = line.nets.map { Event.StopInfo.Net(it.name, it.zones) }
                        )
                    } else {
                        null
                    }
                    if (stop == null) {
                        if (lastStop != null) {
                            onStopLost(lastStop)
                        }
                    } else {
                        if (lastStop == null) {
                            onStopFound(listOf(stop))
                        } else {
                            // Equal non-null ids emit nothing. A shared non-null parentId emits an
                            // update. Anything else is reported as lost, then found.
                            if (stop.id == lastStop.id && stop.id != null) {

                            } else if (stop.parentId != null && stop.parentId == lastStop.parentId) {
                                onStopUpdate(listOf(stop))
                            } else {
                                onStopLost(lastStop)
                                onStopFound(listOf(stop))
                            }
                        }
                    }
                }
            }
        } else if (event.action == Event.Action.LocationUnknown) {
            // Without a current stop, an unknown location changes nothing.
            val lastStop = currentStop ?: return
            onStopLost(lastStop)
        }
    }

    override fun onStart() {
        super.onStart()
        // Checked after super.onStart, so repeated starts do not register with the manager twice.
        if (isRunning) return

        manager.register(this)
        isRunning = true
    }

    override fun onStop() {
        super.onStop()
        deadlineTimer?.cancel()
        deadlineTimer = null

        manager.unregister(this)

        // Clearing state here emits no StopLost, so a later start begins with no stop held.
        currentStop = null
        lastEvent = null
        isRunning = false

    }
}
