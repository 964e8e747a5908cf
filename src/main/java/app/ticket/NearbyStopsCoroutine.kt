/*
 * Finds nearby stops for the controller. A cached check-out stop returns at once; otherwise stops
 * are loaded on the IO dispatcher, and when enabled the latest found stop is moved to the front.
 * The stops are then sorted by distance, stored in ControllerState, logged and passed to the
 * callback with any error.
 */
package app.ticket

import app.delegate.ErrorException
import app.delegate.NearbyStopsResult
import app.delegate.getNearbyStops
import app.delegate.toStopInfo
import login.NearbyStopsCallback
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ControllerImpl.fetchNearbyStops(callback: NearbyStopsCallback) {
    val stateStop = stopState.cache?.checkOutInfo?.stop
    // A cached check-out stop wins outright, with no lookup and no error.
    if (stateStop != null) {
        callback(listOf(stateStop), null)
        return
    }
    val errorRef = Ref.ObjectRef<Error?>()
    val result = withContext(Dispatchers.IO) {
        try {
            getNearbyStops(serverConfiguration, testSettings, locationPermission)
        } catch (e: ErrorException) {
            logger.error("GetNearbyStops", e) { "failed to get nearby stops" }
            errorRef.element = e.failure
            NearbyStopsResult.empty()
        }
    }
    val stopsRef = Ref.ObjectRef<List<Stop>?>()
    var stops = result.stops
    if (serverConfiguration.nearbyStopsConfiguration.isEnabled()) {
        // the stop of the latest StopFound event goes first
        val lastStopEvent = this.trip?.events?.lastOrNull { it.action == StopFound }
        val lastStopInfo = lastStopEvent?.stopInfo?.firstOrNull()?.let { toStopInfo(it) }
        if (stops.isNotEmpty() && lastStopInfo != null) {
            // For example, stops [A, B, C] with B as the last found stop become [B, A, C] before
            // distance sorting.
            stops = listOf(lastStopInfo) + stops.filter { it != lastStopInfo }
        }
    }
    val sortedStops = serverConfiguration.odmModule.sortByDistance(stops, result.coord)
    ControllerState.setItems(sortedStops)
    stopsRef.element = sortedStops
    logger.info("GetNearbyStops", NearbyStopsLogMessage(stopsRef, errorRef))
    callback(stopsRef.element, errorRef.element)
}
