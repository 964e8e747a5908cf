/*
 * Finds stops near the device by running a beacon scan and a GPS location search concurrently,
 * after checking that location services, permission and full accuracy are available. Both searches
 * wrap their work in runCatching, so their exceptions come back as Result failures instead of
 * cancelling the shared coroutine scope. getNearbyStops takes a non-empty beacon result first and
 * a non-empty location result second. If both are empty or failed, it rethrows the location
 * ApiFailureException, then the beacon one, and otherwise reports NoStopsNearby.
 */
package app.delegate

import app.config.Configuration2
import app.device.LocationTracker
import app.device.ProviderSource
import app.logging.TaggedLogger
import app.messages.ResultMessageSupplier3
import app.ticket.Error
import app.ticket.ErrorCode
import app.ticket.MiscMessage
import app.ticket.Stop
import app.ticket.StorageMessageSupplier
import app.ticket.TicketMessageSupplier
import app.ticket.ValueSupplier
import app.ui.error.StopErrorMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import login.DelegatingFunction
import net.belteria.common.util.createBeaconSource
import net.belteria.common.util.hasLocationPermission
import net.belteria.common.util.isGpsEnabled
import suppliers.ConstantSupplier
import tracking2.BeaconSource
import tracking2.Feature
import kotlin.time.Duration.Companion.seconds

const val ZERO_VALUE = 0

val logger = TaggedLogger("GetNearbyStops")

/**
 * Throws ApiFailureException at the first failed check, in this order: GPS off, permission
 * missing, reduced accuracy. The permission and accuracy queries run on the main dispatcher.
 */
suspend fun ensureLocationAvailable(context: ProviderSource) {
    if (!context.isGpsEnabled()) {
        logger.error(TicketMessageSupplier(1))
        throw ApiFailureException(Error(ErrorCode.LocationServicesDisabled))
    }

    val permission =
        withContext(Dispatchers.Main) { context.hasLocationPermission() }
    if (!permission) {
        logger.error(MiscMessage(1))
        throw ApiFailureException(Error(ErrorCode.MissingLocationPermission))
    }

    val isReducedAccuracy =
        withContext(Dispatchers.Main) { context.isReducedAccuracyEnabled() }
    if (isReducedAccuracy) {
        logger.error(ValueSupplier(1))
        throw ApiFailureException(Error(ErrorCode.ReducedAccuracyLocations))
    }
}

suspend fun getBeaconStops(beacon: BeaconSource, config: Configuration2, provider: ProviderSource): Result<GetNearbyStopsResult> = runCatching {
    // With the LocationBLE feature off, no scan is made and the empty result leads getNearbyStops
    // to wait for the location search.
    if (Feature.LocationBLE !in config.trackingConfiguration.features) {
        return@runCatching GetNearbyStopsResult.empty()
    }

    val requestContext = beacon.requestContext
    val beaconRepository = requestContext.beaconRepository
    val beaconRegion = requestContext.stopIndex
    val bleService = provider.createBeaconSource(beaconRepository.uuids)

    // a failed beacon scan is logged and treated as "no beacons found"
    val gattBeacons = runCatching {
        // Uses only the first list the beacon flow emits, with a 2.5 second scan window.
        bleService.getBeacons(2.5.seconds).first()
    }.getOrElse { failure ->
        logger.error(failure) { "Beacon detection failed" }
        emptyList()
    }
    if (gattBeacons.isEmpty()) {
        return@runCatching GetNearbyStopsResult.empty()
    }

    val bneList = mutableListOf<Stop>()
    for (gattBeacon in gattBeacons) {
        //try to find line via globalID
        val stopLinesResult = beaconRegion.findStopLines(gattBeacon.globalId, gattBeacon.coord)

        // if no stop line was found, try to find the stop by location
        val stopLine =
            if (stopLinesResult.isEmpty()) {
                val stopResult = beaconRegion.findStopNear(gattBeacon.globalId, gattBeacon.coord)
                // This is null when neither lookup finds a stop, and the check below then skips
                // the beacon.
                stopResult.stops.firstOrNull()
            } else {
                stopLinesResult.stops.firstOrNull()
            }

        val parsedStop = stopLine?.parseStop()
        // Stops outside the area of validity are skipped and logged, the same as beacons with no
        // stop.
        if (parsedStop == null || !config.areaOfValidity.contains(parsedStop)) {
            logger.error("GetNearbyStops", StopErrorMessage(1, gattBeacon))
            continue
        }

        bneList += parsedStop.toStopInfo()
    }

    // Several beacons can resolve to the same stop, so duplicates by globalId are dropped and the
    // first one is kept.
    val distinctGNE = bneList.distinctBy { it.globalId }
    // The coordinate comes from the last scanned beacon, even when that beacon's stop was skipped.
    // If every beacon was skipped, the stop list is empty, which getNearbyStops treats as no
    // beacon hit.
    GetNearbyStopsResult(distinctGNE, gattBeacons.last().coord.coordinate)
}

suspend fun getLocationStops(beacon: BeaconSource, config: Configuration2, provider: ProviderSource): Result<GetNearbyStopsResult> = runCatching {
    // The tracker is created inside the timeout. If no location arrives within 10 seconds, the
    // result is null and is reported as CouldNotGetCurrentPosition.
    val receivedLocation = withTimeoutOrNull(10.seconds) {
        val tracker = LocationTracker(provider, emptyList())
        tracker.receiveLocation()
    }
    logger.debug(ResultMessageSupplier3(1, receivedLocation))

    if (receivedLocation == null) {
        logger.error(ConstantSupplier(1))
        throw ApiFailureException(Error(ErrorCode.CouldNotGetCurrentPosition))
    }

    if (receivedLocation.isMockLocation) {
        logger.error(StorageMessageSupplier(3))
        throw ApiFailureException(Error(ErrorCode.DetectedMockLocation))
    }

    // A fix with accuracy 650.0 is rejected with the same code as a missing fix, while 500.0
    // passes.
    if (receivedLocation.accuracy > 500.0) {
        logger.error(DelegatingFunction(1, receivedLocation))
        throw ApiFailureException(Error(ErrorCode.CouldNotGetCurrentPosition))
    }

    val stopIndex = beacon.requestContext.stopIndex
    val receivedCoord = receivedLocation.wgs84
    val stopSearchResult = stopIndex.withinRadius(receivedCoord, 500.0)

    // distances is read at the same index as stops, and its first entry becomes that stop's
    // distance.
    val stopList = stopSearchResult.stops.mapIndexed { index, stop ->
        val (lat, lon) = stop.stop.coordinate

        Stop(
            stop.id,
            stop.name,
            stopSearchResult.distances[index][0],
            lat,
            lon,
        )
    }
    GetNearbyStopsResult(stopList, receivedCoord)
}

suspend fun getNearbyStops(config: Configuration2, provider: ProviderSource, beacon: BeaconSource): GetNearbyStopsResult {
    return coroutineScope {
        // This runs before either job is started, so a failed check throws straight out of
        // getNearbyStops and no search begins.
        ensureLocationAvailable(provider)

        val locationJob = async {
            getLocationStops(beacon, config, provider)
        }

        val beaconJob = async {
            getBeaconStops(beacon, config, provider)
        }
        // Awaiting the beacon result first means a beacon hit returns without waiting up to 10 s
        // for a GPS fix; the location job is cancelled before returning.
        val beaconResult = beaconJob.await()
        val beaconStops = beaconResult.getOrNull()
        if (beaconStops != null && beaconStops.stops.isNotEmpty()) {
            locationJob.cancel()
            return@coroutineScope beaconStops
        }

        // This is reached when the beacon search failed or found nothing, and it can wait for the
        // whole location timeout.
        val locationResult = locationJob.await()
        val locationStops = locationResult.getOrNull()
        if (locationStops != null && locationStops.stops.isNotEmpty()) {
            return@coroutineScope locationStops
        }

        // For example, if the beacon scan finds no beacons and the location search times out,
        // CouldNotGetCurrentPosition is thrown. Other exception types are dropped and lead to
        // NoStopsNearby.
        val locationFailure = locationResult.exceptionOrNull()
        if (locationFailure is ApiFailureException) {
            throw locationFailure
        }

        val beaconFailure = beaconResult.exceptionOrNull()
        if (beaconFailure is ApiFailureException) {
            throw beaconFailure
        }

        throw ApiFailureException(Error(ErrorCode.NoStopsNearby))
    }
}
