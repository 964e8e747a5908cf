/*
 * Runs the check-in and check-out lifecycle of a ticketed trip. It checks the stored auth token,
 * location permissions and the chosen stop, calls the backend through apiClient, and keeps the
 * active trip in stopState. After a confirmed check-in, startTrip subscribes this controller to
 * the BeaconSource and starts a LocationEngine supervisor plus a TripBuilder that batches tracking
 * reports, which onEvent uploads. A check-out comes either from the user or from the supervisor's
 * forced result; it uploads the last report, calls the backend, and then stopSupervisor tears down
 * the provider, supervisor and trip record. Results reach callers through notifyDelegates, or
 * through handler callbacks for the ticket queries.
 */
package app.ticket

import app.bridge.MyTicketsOrderWindowHandler
import app.bridge.MyTicketsTimespanHandler
import app.bridge.ResultHandler
import app.bridge.TicketDetailsHandler
import app.bridge.TicketHandler
import app.bridge.TicketListHandler
import app.config.Configuration2
import app.delegate.ApiFailureException
import app.delegate.BuiltInListener
import app.delegate.TripBuilder
import app.delegate.toStopInfo
import app.delegate.parseStop
import app.errors3.MessageSource
import app.errors3.CheckAction
import app.http.AttributeListService
import app.http.models.CommonOption as Attribute
import app.http.models.CheckInConfirmation
import app.http.models.Payload
import app.http.models.CheckInResponse
import app.http.models.RequestContext
import app.logging.TaggedLogger
import app.device.AppInfo
import app.device.Length
import app.device.now
import app.route.ClientConfigRegistry
import app.state.ControllerState
import app.state.createControllerState
import jwt.JWT
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import location.permission.LocationEngine
import app.device.LocationPermission
import net.belteria.common.util.hasLocationPermission
import net.belteria.common.util.isGpsEnabled
import net.belteria.common.util.lacksLocationPermission
import login.NearbyStopsCallback
import timing.Timing
import timing.PersistentTimingManager
import timing.MutableDetailedTiming
import timing.MutableTiming
import tracking2.BeaconSource
import tracking2.Bundle2
import tracking2.Event
import tracking2.TrackingQuery
import kotlin.time.measureTimedValue

/**
 * config is a var because applyConfig can replace it, and locationProvider with it, at the start
 * of each check-in, on resume and after every teardown.
 */
internal class ControllerImpl(
    private var config: Configuration2,
    private val environment: AppInfo,
    private val clientFactory: ProviderListBuilder,
    private val timingStore: PersistentTimingManager,
    logFilePath: String
) : CheckInController,
    BeaconSource.Listener {

    /**
     * Registered listeners. Every read goes through a toSet() copy, so a delegate can add or
     * remove listeners while it is being notified without breaking the iteration.
     */
    private val delegates = mutableSetOf<CheckInController.Listener>()
    /**
     * Token storage shared by the token checks, validateActiveCheckIn, reset and getAccessToken.
     */
    private val authSession = AuthTokenStore(config, environment)
    /**
     * Holds the stored CurrentTrip plus the two in-progress flags (checked-in and checking-out)
     * that block a second concurrent check-in or check-out.
     */
    private val stopState =
        CurrentTripStore(
            config,
            environment,
        )
    /**
     * Coroutines launched here run on the main dispatcher; heavier work such as permission checks
     * and stop lookups is moved to Dispatchers.Default with withContext.
     */
    private val scope = MainScope()

    private val logger = TaggedLogger("CiBo")

    /**
     * Backend calls return a Result, and failures are read by casting the exception to
     * ApiFailureException.
     */
    private val apiClient = AttributeListService(config, environment)

    /**
     * Built from the current tracking configuration. applyConfig rebuilds it only when that
     * configuration changes.
     */
    private var locationProvider: BeaconSource = clientFactory.invoke(config.trackingConfiguration)

    /**
     * tripSupervisor, tripSession and trip are set by startTrip, startSupervisor or the resume
     * path in setOnConnectionChanged, and they are nulled together in stopSupervisor.
     */
    private var tripSupervisor: LocationEngine? = null
    private var tripSession: TripBuilder? = null
    private var trip: Bundle2? = null

    init {
        MessageSource.check(config.i18nSource)
    }

    /**
     * Returns the raw token string or throws ApiFailureException. It throws UserNotLoggedIn when
     * no token is stored and AccessTokenExpired when one is stored but hasValidToken is false.
     * Callers catch the exception and pass its failure to listeners or handlers.
     */
    private fun requireAuthToken(): String {
        logger.trace { "requireAuthToken" }
        var token = authSession.currentToken()
        if (token == null) {
            logger.debug { "User is not logged in" }
            throw ApiFailureException(Error(ErrorCode.UserNotLoggedIn))
        }
        if (!authSession.hasValidToken()) {
            logger.debug { "Access token expired" }
            throw ApiFailureException(Error(ErrorCode.AccessTokenExpired))
        }
        return token.token
    }

    /**
     * Used only by the check-in path. It returns the same token as requireAuthToken and throws
     * AccessTokenExpired whenever hasValidToken reports false.
     */
    private fun requireValidToken(): String {
        logger.trace { "requireValidToken" }
        val t = requireAuthToken()
        if (!authSession.hasValidToken()) {
            logger.debug { "Access token expired" }
            throw ApiFailureException(Error(ErrorCode.AccessTokenExpired))
        }
        return t
    }

    /**
     * Builds a ControllerState from the environment, the notification registry and a snapshot of
     * the delegates. The check-out and supervisor paths call show on it to display notifications.
     */
    private fun createContext(): ControllerState {
        val registry = config.notifications
        val listenersSnapshot = delegates.toSet()
        return createControllerState(
            environment, registry, listenersSnapshot
        )
    }

    /**
     * Saves the token for tripId unless an active trip holds a token from a different profile. For
     * example, if the active token belongs to profile A and the new one to profile B, it throws
     * NonMatchingProfileIdForActiveCheckIn and saves nothing. The same profile, or no active
     * token, saves the token.
     */
    private fun validateActiveCheckIn(tripId: Long, token: String) {
        logger.trace { "validateActiveCheckIn" }
        val activeState = stopState.getCurrentTrip()
        val activeToken = activeState?.token
        // With no active trip, or no token on it, there is nothing to compare, so the token is
        // saved at once.
        if (activeToken == null) {
            authSession.saveToken(tripId, token)
            return
        }

        // profile_id attribute.
        val activeJwt = runCatching {
            JWT.parse(activeState.token)
        }.getOrNull()
        // Parsing is lenient: if either token fails to parse, the profile comparison is skipped
        // and the token is saved anyway.
        val jwt = runCatching { JWT.parse(token) }.getOrNull()
        if (activeJwt != null && jwt != null && activeJwt.payload.profileId != jwt.payload.profileId) {
            throw ApiFailureException(Error(ErrorCode.NonMatchingProfileIdForActiveCheckIn))
        }

        authSession.saveToken(tripId, token)
    }

    /**
     * Runs a check-in for withData. The synchronous part applies route settings, gets a valid
     * token and sets the in-progress flag. A coroutine then checks permissions, validates the
     * stop, sends and confirms the check-in, stores the CurrentTrip, notifies onStateChanged and
     * starts tracking. Each failing step leaves listeners notified through onCheckInFinished and
     * ends the coroutine.
     */
    override fun addListener(withData: CheckInData) {
        // Collects step durations under lib and backend timings. It is saved right after
        // sendCheckIn succeeds and before confirmation, so a check-in that fails to confirm still
        // leaves its timing record.
        val timing = MutableTiming("latest", MutableDetailedTiming(), MutableDetailedTiming())
        // Read before any work is done, but logged only after tracking has started.
        val previousRouteId = app.ticket.ControllerState.items

        logger.infoLazy { "checkIn: $withData" }
        // Runs before the token check, so config can change even when the check-in is then
        // refused.
        applyConfig(withData)

        val token: String
        try {
            token = requireValidToken()
        } catch (error: ApiFailureException) {
            notifyDelegates {
                onCheckInFinished(error.failure)
            }
            return
        }


        // A second call while a check-in coroutine is still running returns silently, and no
        // listener hears about it.
        if (stopState.isCheckedIn()) {
            logger.debug { "Check-in already in progress" }
            return
        }
        // Set synchronously before launch, so a call made before the coroutine starts already sees
        // the flag.
        stopState.setCheckedIn(true)

        val job = scope.launch {
            // The measured duration is stored in whole milliseconds, as a string, under
            // "CheckPermissions".
            val permissionError = withContext(Dispatchers.Default) {
                val (result, duration) = measureTimedValue { checkPermissions() }
                timing.checkInTimings.lib["CheckPermissions"] = duration.inWholeMilliseconds.toString()
                result
            }
            if (permissionError != null) {
                // The second element is only the debug message that notifyDelegates logs. The
                // first element is the error the listeners receive.
                notifyDelegates(permissionError.second) {
                    onCheckInFinished(permissionError.first)
                }
                return@launch
            }

            // A stop that fails validation ends the check-in here, before any backend request.
            val stopPoint = try {
                val (validated, duration) = measureTimedValue { validateStop(withData.stop) }
                timing.checkInTimings.lib["ValidateStop"] = duration.inWholeMilliseconds.toString()
                validated
            } catch (error: ApiFailureException) {
                notifyDelegates {
                    onCheckInFinished(error.failure)
                }
                return@launch
            }

            // Backend attributes are stop_omc, the library version and, only when the stop has
            // networks, stop_nets as a JSON array of Net objects.
            val attributes = buildList {
                add(Attribute("stop_omc", stopPoint.omc.toString()))
                add(Attribute("lib_version", "3.1.0"))
                val networks = stopPoint.nets
                if (networks != null) {
                    add(
                        Attribute(
                            "stop_nets",
                            Json.encodeToString(ListSerializer(Event.StopInfo.Net.serializer()), networks)
                        )
                    )
                }
            }
            // The request carries the stop as resolved by validateStop, not the caller's raw stop.
            val checkInData = withData.withStop(stopPoint.toStopInfo())
            val request = checkInData.toRequest(attributes)
            // A null response means sendCheckIn has already notified listeners, so the coroutine
            // just ends.
            val response = sendCheckIn(request, token) ?: return@launch

            timing.uuid = response.requestId
            // Backend timings are merged into the record, and a null map is treated as empty.
            timing.checkInTimings.backend.putAll(response.timings ?: emptyMap())
            timingStore.saveTiming(timing.toTiming())

            val state = Ticket.fromResponse(response)
            // A false result means confirmCheckIn has already notified listeners; nothing is
            // stored, so isCheckedIn stays false.
            if (!confirmCheckIn(state.tripId, token)) {
                return@launch
            }

            // The CurrentTrip is stored only after confirmation, together with the token that is
            // current at that moment.
            val current = CurrentTrip(request, response, null, authSession.currentToken()?.token, null)
            stopState.setCurrentTrip(current)
            notifyDelegates {
                onStateChanged(checkInData, state)
            }

            // The start event takes its location from the first coordinate of the check-in
            // payload, so that list must not be empty.
            val event = Event(
                action = Event.Action.Start,
                id = state.tripId,
                location = Event.Location(current.checkInPayload.coordinates.first(), source = "checkin"),
                stopInfo = listOf(stopPoint)
            )
            startTrip(current, event)

            logger.info("CheckIn") { "Selected stops: $previousRouteId" }
        }
        // Clears the in-progress flag in every outcome: success, early return, exception or
        // cancellation.
        job.invokeOnCompletion { stopState.setCheckedIn(false) }
    }

    /**
     * Returns null when check-in may proceed, otherwise an error and a log message. The checks run
     * in a fixed order: when-in-use permission, GPS enabled, then precise accuracy. The first one
     * that fails decides the error.
     */
    private suspend fun checkPermissions(): Pair<Error, String>? {
        if (!hasLocationPermission(environment, LocationPermission.WHEN_IN_USE)) {
            return Error(ErrorCode.MissingLocationPermission, CheckAction.CheckIn) to
                "CheckIn requires location authorization status 'When in use'."
        }
        val servicesEnabled = withContext(Dispatchers.Default) { isGpsEnabled(environment) }
        if (!servicesEnabled) {
            return Error(ErrorCode.LocationServicesDisabled, CheckAction.CheckIn) to
                "CheckIn requires location services enabled."
        }
        val reducedAccuracy = withContext(Dispatchers.Default) { lacksLocationPermission(environment) }
        if (reducedAccuracy) {
            return Error(ErrorCode.ReducedAccuracyLocations, CheckAction.CheckIn) to
                "CheckIn requires precise locations."
        }
        createContext()
        return null
    }

    /**
     * Resolves the caller's stop to a StopInfo; canCheckOut also uses it. A stop without a
     * location, or with no match, throws StopNotMatchingCoordinate. ODM stops are converted by
     * odmModule. Other stops are looked up by globalId and coordinate through findStopNear, and
     * the first match is taken. The result must then pass areaOfValidity, or InvalidTrafficNetwork
     * is thrown.
     */
    private suspend fun validateStop(stop: CheckOutLocation): Event.StopInfo {
        val coordinate = stop.location
        val stopId = stop.globalId
        if (coordinate == null) {
            logger.warn("CheckIn") { "Stop has no coordinate: $stop" }
            throw ApiFailureException(Error(ErrorCode.StopNotMatchingCoordinate, CheckAction.CheckIn))
        }
        val stopPoint = withContext(Dispatchers.Default) {
            if (config.odmModule.isOdmStop(stop)) {
                config.odmModule.toStop(stop)
            } else {
                locationProvider.getRequestContext().stopIndex.findStopNear(stopId, coordinate.toMRCV()).stops
                    .firstOrNull()
                    ?.parseStop()
            }
        }
        if (stopPoint == null) {
            logger.warn("CheckIn") { "No stop found for $stop at $coordinate" }
            throw ApiFailureException(Error(ErrorCode.StopNotMatchingCoordinate, CheckAction.CheckIn))
        }
        if (!config.areaOfValidity.matches(stopPoint)) {
            // Parent id and name are preferred, so a grouped stop is logged under its parent.
            val id = stopPoint.parentId ?: stopPoint.id
            val name = stopPoint.parentName ?: stopPoint.name
            logger.warn("CheckIn") { "Stop $id ($name) is not in an allowed traffic network" }
            throw ApiFailureException(Error(ErrorCode.InvalidTrafficNetwork, CheckAction.CheckIn))
        }
        return stopPoint
    }

    /**
     * Returns the response, or null after it has already sent onCheckInFinished to listeners. The
     * cast requires every failed Result to hold an ApiFailureException.
     */
    private suspend fun sendCheckIn(request: Payload, token: String): CheckInResponse? {
        logger.trace { "sendCheckIn" }
        val result = apiClient.checkIn(request, token)
        var error: Error? = if (result.isFailure) {
            (result.exceptionOrNull() as ApiFailureException).failure
        } else {
            null
        }
        if (error != null) {
            // Server code -1064 is reported as an invalid traffic network.
            if (error.code == -1064) {
                // The server error is kept as the cause of the new InvalidTrafficNetwork error.
                error = Error(ErrorCode.InvalidTrafficNetwork, CheckAction.CheckIn, error)
            }
            notifyDelegates("CheckIn failed! $error") {
                onCheckInFinished(error)
            }
            return null
        }
        return result.getOrNull()
    }

    /**
     * The first failure triggers exactly one retry with isRetry set, so recursion is at most one
     * level deep. If the retry succeeds the result is true; otherwise listeners get the error of
     * the first attempt and the result is false.
     */
    private suspend fun confirmCheckIn(
        tripId: String? = null,
        token: String? = null,
        isRetry: Boolean = false
    ): Boolean {
        logger.trace { "confirmCheckIn" }
        val result = apiClient.confirmCheckIn(CheckInConfirmation(tripId, isRetry), token)
        if (result.isSuccess) {
            if (isRetry) {
                logger.infoLazy { "CheckInConfirmed succeeded on retry" }
            }
            return true
        }
        // Example: the first call fails with E1 and the retry fails with E2. The retry logs E2 and
        // returns false, and then listeners receive E1.
        val error = (result.exceptionOrNull() as ApiFailureException).failure
        if (isRetry) {
            logger.warn(error.message) { "CheckInConfirmed retry failed" }
            return false
        }
        if (confirmCheckIn(tripId, token, true)) {
            return true
        }
        notifyDelegates("CheckInConfirmed failed! $error") {
            onCheckInFinished(error)
        }
        return false
    }

    /**
     * Uploads one tracking query with the trip session paused for the duration. On success the
     * bundle records pending.second as its last-sent info and null is returned. On failure
     * setCurrentLocation is called with now() plus 300 and the error is returned to the caller.
     */
    internal suspend fun sendTrackingBundleRequest(pending: Pair<TrackingQuery, Bundle2.LastSentInfo>, token: String): Error? {
        logger.trace { "sendReport" }
        tripSession?.pause()
        val result = apiClient.sendReport(pending.first, token)
        tripSession?.resume()
        if (result.isSuccess) {
            trip?.setLastSentInfo(pending.second)
            return null
        }
        val error = (result.exceptionOrNull() as ApiFailureException).failure
        tripSession?.setCurrentLocation(now().plus(300))
        return error
    }

    /**
     * If the provider is running and a supervisor exists, only the supervisor is restarted.
     * Otherwise the method creates a Bundle2 for the trip, registers it, subscribes this
     * controller to provider events, starts the provider with the event and starts the supervisor.
     */
    private suspend fun startTrip(current: CurrentTrip, event: Event) {
        logger.trace { "startTrip" }
        val supervisor = tripSupervisor
        val provider = locationProvider
        if (provider.isRunning() && supervisor != null) {
            supervisor.restart()
            return
        }
        val tripId = current.ticket.tripId
        val newTrip = Bundle2(environment, tripId)
        // Creates the record's files (a resumed trip keeps its own), so the recorders' writes are kept.
        newTrip.clearAll(provider)
        newTrip.register(provider)
        trip = newTrip
        provider.addListener(this)
        // Events already recorded for this tripId come first and the new start or resume event
        // comes last, so the supervisor receives the journey in order.
        val journey = trip?.getEvents().orEmpty() + listOf(event)
        provider.onStart(event)
        startSupervisor(current, journey)
    }

    /**
     * BuiltInListener runs first and outside the try, so an exception from it propagates and skips
     * the delegates. An exception from one delegate is logged and swallowed, so the remaining
     * delegates are still called.
     */
    private fun notifyDelegates(message: String? = null, action: CheckInController.Listener.() -> Unit) {
        if (message != null) {
            logger.debug { message }
        }
        BuiltInListener.action()
        for (delegate in delegates.toSet()) {
            try {
                delegate.action()
            } catch (e: Throwable) {
                logger.error(e) { "Delegate $delegate failed" }
            }
        }
    }

    fun addDelegate(delegate: CheckInController.Listener) {
        logger.trace("addDelegate:") { delegate.toString() }
        // Set semantics: adding the same delegate twice keeps one entry.
        delegates.add(delegate)
    }

    fun removeDelegate(delegate: CheckInController.Listener) {
        logger.trace("removeDelegate:") { delegate.toString() }
        // Removing a delegate that was never added does nothing.
        delegates.remove(delegate)
    }

    /**
     * Receives each BeaconSource event. An on-demand vehicle being found turns detection off, and
     * losing it turns detection back on; both actions require vehicleInfo to be non-null. Every
     * event reaches the supervisor. While checked in, any pending report from the trip session is
     * uploaded with the stored token.
     */
    override fun onEvent(event: Event) {
        logger.trace { "onTripEvent" }
        if (event.action == Event.Action.VehicleFound) {
            if (event.vehicleInfo!!.first().mode == "ON_DEMAND") {
                locationProvider.setDetectionEnabled(false)
            }
        } else if (event.action == Event.Action.VehicleLost) {
            if (event.vehicleInfo!!.first().mode == "ON_DEMAND") {
                locationProvider.setDetectionEnabled(true)
            }
        }

        tripSupervisor?.onEvent(event)

        if (!isCheckedIn()) return
        // A null request means there is nothing to send, and the session is left running.
        val pending = tripSession?.buildRequest(environment, false) ?: return

        logger.trace { "Sending pending trip report" }
        // With no stored token the method returns before pausing the session or uploading
        // anything.
        val auth = authSession.currentToken() ?: return

        // The timer is cancelled here and sendTrackingBundleRequest restarts it once the upload finishes.
        tripSession?.pause()

        val job = scope.launch { sendTrackingBundleRequest(pending, auth.token) }
        job.invokeOnCompletion { }
    }

    /**
     * Checks out at stop and returns the job, or null when it stops early. isManual is true when
     * no check-out attempt is stored yet, and listeners are notified only when isManual or
     * forceNotify is true. Early exits are no trip, no coordinate, no matching stop, no token, or
     * a check-out already running; the last one never notifies.
     */
    private fun checkOutInternal(
        stop: CheckOutLocation,
        source: RequestContext.Screen,
        time: Length = now(),
        message: Notification2? = null,
        forceNotify: Boolean = true,
    ): Job? {
        val active = stopState.getCurrentTrip()
        val state = active?.ticket
        // Example: checkOut replays a stored attempt with the default forceNotify of true.
        // isManual is false there, but listeners are still notified.
        val isManual = stopState.getCurrentTrip()?.checkOutInfo == null
        val shouldNotify = isManual || forceNotify
        if (active != null && state != null) {
            val coordinate = stop.location
            if (coordinate == null) {
                val cause = Error(ErrorCode.InternalError.code, "Stop is missing lat / lon values.", null)
                val error = Error(ErrorCode.StopNotMatchingCoordinate, CheckAction.CheckOut, cause)
                logger.warn("CheckOut") { "Stop has no coordinate: $stop" }
                if (shouldNotify) {
                    notifyDelegates { onCheckedIn(error) }
                }
                return null
            }

            // Unlike check-in, the stop is searched among the nearby stops of its coordinate. The
            // first group whose own globalId, or any child's globalId, equals the requested one is
            // taken.
            val stopPoint = if (!config.odmModule.isOdmStop(stop)) {
                locationProvider.getRequestContext().stopIndex.nearbyStops(coordinate.toMRCV()).stops
                    .firstOrNull { candidate ->
                        candidate.globalId == stop.globalId || candidate.stops.any { it.globalId == stop.globalId }
                    }
                    ?.parseStop()
            } else {
                config.odmModule.toStop(stop)
            }
            if (stopPoint == null) {
                logger.warn("CheckOut") { "No stop found for $stop at $coordinate" }
                val error = Error(ErrorCode.StopNotMatchingCoordinate, CheckAction.CheckOut)
                if (shouldNotify) {
                    notifyDelegates { onCheckedIn(error) }
                }
                return null
            }

            val token: String
            try {
                token = requireAuthToken()
            } catch (e: ApiFailureException) {
                if (shouldNotify) {
                    notifyDelegates { onCheckedIn(e.failure) }
                }
                return null
            }

            // This flag check comes after validation, so a rejected request never touches the
            // flag.
            if (stopState.isCheckingOut()) {
                logger.debug { "Check-out already in progress" }
                return null
            }
            stopState.setCheckingOut(true)

            // Only the first attempt stores CheckOutInfo: source, time, stop, and the message,
            // which defaults to a CheckOutStarted notification. Later attempts keep the original,
            // and the supervisor receives the updated trip.
            if (active.checkOutInfo == null) {
                val updated = active.copy(
                    checkOutInfo = CheckOutInfo(
                        source,
                        now(),
                        stop,
                        message ?: Notification2.create(TravelAlertType.CheckOutStarted, true, stop)
                    )
                )
                stopState.setCurrentTrip(updated)
                tripSupervisor?.update(updated)
            }

            // Parent id and name are preferred and fall back to an empty string. The stop's
            // coordinate must be present, or the !! throws.
            val stopId = stopPoint.parentId ?: stopPoint.id ?: ""
            val stopName = stopPoint.parentName ?: stopPoint.name ?: ""
            val coordinates = listOf(stopPoint.coordinate!!)
            val tripId = state.tripId
            val attributes = buildList {
                add(Attribute("lib_version", "3.1.0"))
                add(Attribute("stop_omc", stopPoint.omc.toString()))
                val networks = stopPoint.nets
                if (networks != null) {
                    add(
                        Attribute(
                            "stop_nets",
                            Json.encodeToString(ListSerializer(Event.StopInfo.Net.serializer()), networks)
                        )
                    )
                }
            }
            val request = RequestContext(stopId, stopName, coordinates, tripId, time, source, attributes)

            // A user action is logged only for a first attempt made from the preselected stop
            // list.
            if (active.checkOutInfo == null && request.source == RequestContext.Screen.SelectedStopList) {
                trip?.addCheckOutInfo(
                    TrackingQuery.UserAction(now(), request.source.code, TrackingQuery.UserAction.Kind.CheckOut)
                )
            }
            trip?.addEvent(
                Event(
                    action = Event.Action.Stop,
                    location = Event.Location(stopPoint.coordinate, source = "checkout"),
                    stopInfo = listOf(stopPoint)
                )
            )

            // The final report is built before the provider listener is removed. After that, no
            // further provider events reach onEvent to start uploads while the check-out runs.
            val pending = tripSession?.buildRequest(environment, true)
            logger.infoLazy { "Checking out" }
            locationProvider.removeListener(this)
            trip?.clearAll(locationProvider)

            val job = scope.launch {
                // If the final report fails, the check-out stops before the backend call, the flag
                // is cleared and the trip stays active for another attempt.
                if (pending != null) {
                    val reportError = sendTrackingBundleRequest(pending, token)
                    if (reportError != null) {
                        stopState.setCheckingOut(false)
                        if (shouldNotify) {
                            notifyDelegates { onCheckedIn(reportError) }
                        }
                        return@launch
                    }
                }

                val result = apiClient.checkOut(request, token)
                if (result.isFailure) {
                    var error = (result.exceptionOrNull() as ApiFailureException).failure
                    // NoActiveCheckIn means the backend has no trip, so local state is torn down
                    // and listeners get onCheckedOut with null, as if the check-out had succeeded.
                    if (error.code == ErrorCode.NoActiveCheckIn.code) {
                        stopSupervisor()
                        if (shouldNotify) {
                            notifyDelegates { onCheckedOut(null) }
                        }
                        return@launch
                    }
                    // Server code -1064 is reported as an invalid traffic network.
                    error = if (error.code == -1064) {
                        Error(ErrorCode.InvalidTrafficNetwork, CheckAction.CheckOut, error)
                    } else {
                        error
                    }
                    // Any other failure keeps the trip active; listeners only receive the error
                    // through onCheckedIn.
                    if (shouldNotify) {
                        notifyDelegates { onCheckedIn(error) }
                    }
                    return@launch
                }

                // On success, the backend's check-out timings are added to the stored timing
                // record for this tripId, if one exists.
                val response = result.getOrNull()!!
                val timingInfo = timingStore.getTiming(state.tripId)
                if (timingInfo != null) {
                    val record = timingInfo.toData()
                    record.checkOutTimings.backend.putAll(response.timings ?: emptyMap())
                    timingStore.saveTiming(record.toTiming())
                }

                // active was captured before teardown, so its check-in payload is still available
                // after stopSupervisor clears the stored trip.
                val checkOutMessage = config.checkOutDataGenerator.mapResponse(response, state.tripId, request.source)
                stopSupervisor()
                notifyDelegates { onDestinationChanged(checkOutMessage, CheckInData.fromPayload(active.checkInPayload)) }
                // The system notification is shown only when this call completes an attempt that
                // was already stored.
                if (!isManual) {
                    val finished = Notification2.create(
                        TravelAlertType.CheckOutFinished,
                        false,
                        stopPoint.toStopInfo(),
                        time
                    )
                    createContext().show(finished, true)
                }
            }
            // The flag is cleared in every outcome; the paths that call stopSupervisor clear it
            // there as well.
            job.invokeOnCompletion { stopState.setCheckingOut(false) }
            return job
        }

        // Reached when there is no stored trip or it has no ticket. Any leftover tracking state is
        // still torn down.
        logger.warn("CheckOut") { "No active check-in" }
        stopSupervisor()
        val error = Error(ErrorCode.InternalError, CheckAction.CheckOut)
        if (shouldNotify) {
            notifyDelegates { onCheckedIn(error) }
        }
        return null
    }

    /**
     * Needs trip to be set. It builds the TripBuilder that produces reports and the LocationEngine
     * that watches the journey. The engine's callback records user actions, shows notifications
     * and can start a forced check-out.
     */
    private fun startSupervisor(stop: CurrentTrip, journey: List<Event>) {
        logger.trace { "startSupervisor" }
        val tripFacade = trip ?: run {
            logger.warn("StartSupervisor") {
                "No trip to supervise"
            }
            return
        }
        tripSession = TripBuilder(
            config, locationProvider.getRequestContext().dataVersion, stop,
            tripFacade,
        )
        tripSupervisor = LocationEngine(
            stop, locationProvider.getRequestContext(), config, environment, journey,
        ) { result, reachedStop ->
            logger.infoLazy { "Supervisor result $result at $reachedStop" }
            // Read from the stored trip each time the callback runs, so a user action is recorded
            // only while no check-out attempt exists. Its kind is Cancel for a cancel result,
            // CheckOut for a forced notification, and Assist otherwise.
            val hasAttempt = stopState.getCurrentTrip()?.checkOutInfo != null
            if (!hasAttempt) {
                val kind = if (result.isCancel) {
                    TrackingQuery.UserAction.Kind.Cancel
                } else {
                    val suggestion = result.notification
                    if (suggestion != null && suggestion.isForcedCheckOut) {
                        TrackingQuery.UserAction.Kind.CheckOut
                    } else {
                        TrackingQuery.UserAction.Kind.Assist
                    }
                }
                tripFacade.addCheckOutInfo(TrackingQuery.UserAction(now(), result.checkOutType.code, kind))
            }

            // A result without a notification ends here, after its user action has been recorded.
            val message = result.notification ?: return@LocationEngine
            if (!hasAttempt) {
                // Failures while showing the notification are swallowed, so event recording and a
                // forced check-out still go ahead.
                runCatching {
                    createContext().show(message.withStop(reachedStop), false)
                }
            }
            // A forced check-out pauses the session first, so no timer report is sent before
            // checkOutInternal uploads the final one.
            if (message.isForcedCheckOut) {
                tripSession?.pause()
            }
            tripFacade.addEvent(
                Event(
                    action = Event.Action.Notification,
                    notification = listOf(message.text)
                )
            )
            if (message.isForcedCheckOut) {
                // The result supplies the source, the time (now when it has none) and, through
                // isUserAction, whether listeners must be notified.
                checkOutInternal(
                    reachedStop,
                    result.checkOutType,
                    result.checkOutDateTime ?: now(),
                    result.notification,
                    result.isUserAction
                )
            }
        }
    }

    /**
     * Tears everything down in order: it pauses the session, detaches and stops the provider,
     * stops the supervisor, clears the stored trip and the check-out flag, clears the bundle and
     * drops all references. Afterwards isCheckedIn is false.
     */
    private fun stopSupervisor() {
        logger.infoLazy { "stopSupervisor" }
        tripSession?.pause()
        locationProvider.removeListener(this)
        locationProvider.stop()
        tripSupervisor?.stop()
        tripSupervisor = null
        stopState.setCurrentTrip(null)
        stopState.setCheckingOut(false)

        trip?.clearAll(locationProvider)
        trip?.clear()
        trip = null
        tripSession = null

        // Restores the route configuration found without any per-check-in settings.
        applyConfig(null)
    }

    /**
     * Looks up the route for the organization, client and base URL, with the check-in settings or
     * none when data is null; the lookup must find a match. The provider is replaced only when the
     * tracking configuration differs.
     */
    private fun applyConfig(data: CheckInData?) {
        val updated = ClientConfigRegistry().findRoute(
            config.organization,
            config.client,
            config.baseUrl,
            data?.settings.orEmpty()
        )!!
        if (updated != config) {
            if (updated.trackingConfiguration != config.trackingConfiguration) {
                locationProvider = clientFactory.invoke(updated.trackingConfiguration)
            }
            config = updated
        }
    }

    fun getDelegates(): Set<CheckInController.Listener> {
        // Returns a copy, so callers cannot change the registered set.
        return delegates.toSet()
    }

    /**
     * Resumes a stored trip. With no trip the callback gets false. If the backend reports the trip
     * inactive, tracking is torn down and the callback gets false. Otherwise the method notifies
     * onStateChanged, calls back true and restarts tracking.
     */
    override fun setOnConnectionChanged(callback: ((Boolean) -> Unit)) {

        scope.launch {
            val current = stopState.getCurrentTrip()
            if (current == null) {
                callback(false)
                return@launch
            }
            logger.infoLazy { "resumeCurrentTrip" }
            val data = CheckInData.fromPayload(current.checkInPayload)
            val state = current.ticket
            // Any failure here is swallowed and the resume continues: no token, a failed request,
            // or a null status.
            runCatching {
                val status = apiClient.status(requireAuthToken()).getOrNull()!!
                if (!status.isActive) {
                    stopSupervisor()
                    callback(false)
                    return@launch
                }
            }
            applyConfig(data)
            notifyDelegates { onStateChanged(data, state) }
            callback(true)
            // With an attempt already stored, only the supervisor is rebuilt from recorded events,
            // and only if no bundle is in memory; the provider is not restarted.
            if (current.checkOutInfo != null) {
                if (trip == null) {
                    trip = Bundle2(environment, state.tripId)
                    startSupervisor(current, trip?.getEvents().orEmpty())
                }
            } else {
                startTrip(current, Event(action = Event.Action.Resume, id = state.tripId))
            }
        }

    }

    /**
     * Saves the token after the profile check. On success it notifies onStarted and returns null.
     * On a mismatch it notifies onCheckedOut with the error and returns that error.
     */
    override fun startCheckIn(tripId: Long, token: String): Error? {
        logger.trace { "checkIn(token)" }
        try {
            validateActiveCheckIn(tripId, token)
            notifyDelegates { onStarted() }
            return null
        } catch (e: ApiFailureException) {
            logger.error(e) { "Storing the access token failed" }
            notifyDelegates { onCheckedOut(e.failure) }
            return e.failure
        }
    }

    /**
     * A missing or expired token calls the handler synchronously with the error. Otherwise the
     * ticket list is fetched in a coroutine.
     */
    override fun registerCallback(handler: ResultHandler) {
        logger.infoLazy { "registerCallback" }

        val token: String
        try {
            token = requireAuthToken()
        } catch (error: ApiFailureException) {
            handler(null, error.failure)
            return
        }

        scope.launch {
            val result = apiClient.tickets(token)
            // The safe cast means a failure that is not an ApiFailureException reaches the handler
            // as null data with a null error.
            handler(result.getOrNull(), (result.exceptionOrNull() as? ApiFailureException)?.failure)
        }
    }

    override fun isCheckedIn(): Boolean {
        logger.trace { "isCheckedIn" }
        // True only once a CurrentTrip is stored, so it stays false while a check-in is still in
        // progress.
        return stopState.getCurrentTrip() != null
    }

    override fun getCheckIn(): CheckInData? {
        logger.trace { "getCheckIn" }
        val activeState = stopState.getCurrentTrip() ?: return null
        // Returns null when there is no trip, or when the trip has no check-in payload.
        val stop = activeState.checkInPayload ?: return null
        return CheckInData.fromPayload(stop)
    }

    /**
     * Results are cached per index in the ticket ControllerState cache. The token is still checked
     * first. A cache hit answers synchronously, and only successful results are cached.
     */
    override fun requestDestination(
        index: Int,
        handler: TicketListHandler
    ) {
        logger.infoLazy { "requestDestination($index)" }
        val token: String
        try {
            token = requireAuthToken()
        } catch (error: ApiFailureException) {
            handler(null, error.failure)
            return
        }

        @Suppress("UNCHECKED_CAST")
        (app.ticket.ControllerState.cache[index] as? List<app.ticket.Attribute>)?.let {
            handler(it, null)
            return
        }

        scope.launch {
            val result = apiClient.destinations(index, token)
            result.getOrNull()?.let { app.ticket.ControllerState.cache[index] = it }
            handler(result.getOrNull(), (result.exceptionOrNull() as? ApiFailureException)?.failure)
        }
    }

    /**
     * The handler also receives tripId, in every case including the token failure.
     */
    override fun fetchTicket(tripId: Long, handler: MyTicketsOrderWindowHandler) {
        logger.infoLazy { "fetchTicket($tripId)" }
        val token: String
        try {
            token = requireAuthToken()
        } catch (error: ApiFailureException) {
            handler(null, tripId, error.failure)
            return
        }

        scope.launch {
            val result = apiClient.ticket(tripId, token)
            handler(result.getOrNull(), tripId, (result.exceptionOrNull() as? ApiFailureException)?.failure)
        }
    }

    override fun setNotificationHandler(handler: NearbyStopsCallback) {
        logger.infoLazy { "setNotificationHandler" }
        // No token is needed. A successful result replaces the stop list that checkOut uses to
        // choose its source.
        scope.launch {
            val result = apiClient.notifications()
            // The stops offered here are the ones a check-out counts as picked from the list.
            result.getOrNull()?.let { app.ticket.ControllerState.items = it }
            handler(result.getOrNull(), (result.exceptionOrNull() as? ApiFailureException)?.failure)
        }
    }

    override fun fetchTicketDetails(
        tripId: Long,
        handler: TicketHandler
    ) {
        // Same pattern as fetchTicket, using the ticketDetails endpoint.
        logger.infoLazy { "fetchTicketDetails($tripId)" }

        val token: String
        try {
            token = requireAuthToken()
        } catch (error: ApiFailureException) {
            handler(null, error.failure)
            return
        }

        scope.launch {
            val result = apiClient.ticketDetails(tripId, token)
            handler(result.getOrNull(), (result.exceptionOrNull() as? ApiFailureException)?.failure)
        }
    }

    /**
     * Same pattern, using the products endpoint for tripId.
     */
    override fun fetchProducts(
        tripId: Long,
        handler: TicketDetailsHandler
    ) {
        logger.infoLazy {
            "fetchProducts($tripId)"
        }
        val token: String
        try {
            token = requireAuthToken()
        } catch (error: ApiFailureException) {
            handler(null, error.failure)
            return
        }

        scope.launch {
            val result = apiClient.products(tripId, token)
            handler(result.getOrNull(), (result.exceptionOrNull() as? ApiFailureException)?.failure)
        }
    }

    /**
     * Passes from and to to the backend unchanged.
     */
    override fun requestCheckIn(
        from: String,
        to: String,
        handler: MyTicketsTimespanHandler
    ) {
        logger.infoLazy { "requestCheckIn($from, $to)" }

        val token: String
        try {
            token = requireAuthToken()
        } catch (error: ApiFailureException) {
            handler(null, error.failure)
            return
        }

        scope.launch {
            val result = apiClient.checkInRequest(from, to, token)
            handler(result.getOrNull(), (result.exceptionOrNull() as? ApiFailureException)?.failure)
        }
    }

    override fun setStopZone(notificationCode: Int, actionCode: Int) {
        logger.infoLazy { "setStopZone($notificationCode, $actionCode)" }

        // actionCode selects the user's chosen action and notificationCode is logged as the code.
        // Any unknown action code is recorded as 'ok'.
        val chosenAction = when (actionCode) {
            Notification2.Action.createContinue().code -> "User selected 'continue journey' (Code $notificationCode)"
            Notification2.Action.createCheckOut().code -> "User selected 'check out' (Code $notificationCode)"
            else -> "User selected 'ok' (Code $notificationCode)"

        }

        val notification = Event(
            action = Event.Action.Notification,
            notification = listOf(
                chosenAction
            )
        )
        // Both steps are skipped when no trip is being tracked.
        trip?.addEvent(notification)
        tripSupervisor?.onUserChoice(notificationCode, actionCode)
    }

    /**
     * Clears the stored token if there is one and always notifies onStopped; the trip state is
     * left as it is.
     */
    override fun reset() {
        logger.trace { "reset" }
        if (authSession.hasToken()) {
            authSession.clearToken()
        }
        notifyDelegates {
            onStopped()
        }
    }

    override fun getAccessToken(): String? {
        logger.trace { "getAccessToken" }
        return authSession.currentToken()?.token
    }

    /**
     * Blocks the calling thread until validateStop finishes. Returns true when the stop resolves
     * and lies inside the area of validity, and false on any exception.
     */
    override fun canCheckOut(stop: CheckOutLocation): Boolean {
        logger.infoLazy { "isCheckInAllowedAtStop: $stop" }
        return runCatching {
            runBlocking {
                validateStop(stop)
            }
        }.isSuccess
    }

    override fun getTickets(): List<Timing> {
        // Blocks the calling thread until every stored timing has been loaded.
        return runBlocking { timingStore.getAllTimings() }
    }

    /**
     * If a check-out attempt is stored, it is replayed with the stored stop, type and time, and
     * the passed stop is ignored. Otherwise the source is SelectedStopList when the stop's
     * globalId appears in the last fetched list. For example, a stop typed in by name that is not
     * in that list gets NameInput.
     */
    override fun checkOut(stop: CheckOutLocation) {
        logger.infoLazy { "checkOut: $stop" }
        val active = stopState.getCurrentTrip()
        val currentStop = active?.checkOutInfo
        if (currentStop != null) {
            checkOutInternal(
                currentStop.stop,
                currentStop.type,
                currentStop.dateTime
            )
            return
        }

        val existingGroupedStops = app.ticket.ControllerState.items
        val isPreselectedStop = existingGroupedStops
            .any { it.globalId == stop.globalId }

        val source =
            if (isPreselectedStop) {
                RequestContext.Screen.SelectedStopList
            } else {
                RequestContext.Screen.NameInput
            }

        checkOutInternal(
            stop = stop,
            source = source
        )
    }

    override fun getCheckInState(): Ticket? {
        logger.trace { "getCheckInState" }
        val activeState = stopState.getCurrentTrip() ?: return null

        val checkInState = activeState.ticket
        // The pending check-out is built from the stored attempt's time and stop.
        val checkedOutAt = activeState.checkOutInfo?.let {
            PendingCheckOut(it.dateTime, it.stop)
        }


        // A valid ticket with no check-out attempt is returned unchanged. Otherwise it is reissued
        // with the configured invalid QR code and any attempt in progress.
        if (checkInState.isValid && checkedOutAt == null) {
            return checkInState
        }

        return Ticket.createReissued(
            ticket = checkInState,
            qrCode = config.invalidQrCodeImage,
            pendingCheckOut = checkedOutAt
        )
    }
}
