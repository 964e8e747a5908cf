/*
 * Keeps a device's push-notification profile and its subscriptions to lines, stops, trips and
 * connections in step between a remote push service and local storage. Most operations first read
 * the stored profile through getProfile and return a NotRegistered error when there is none. They
 * then call the HTTP client with that profile's token, and write to storage only after the remote
 * call succeeds. Failures are caught as Throwable and returned as an error value rather than
 * thrown, and the read methods fall back to stored data when the remote fetch fails. Until
 * register has stored a profile, the profile-dependent operations only return that error.
 */
package net.belteria.push

import app.device.AppInfo
import app.push.http.PushApiClient
import app.subscription.Storage
import kotlinx.coroutines.runBlocking
import net.belteria.common.error.BelteriaError
import net.belteria.common.logger.Logger
import net.belteria.common.util.Context
import net.belteria.push.data.NotificationConnectionOrTrip
import net.belteria.push.data.NotificationLine
import net.belteria.push.data.NotificationStop
import net.belteria.push.data.Profile
import net.belteria.push.data.Subscription
import net.belteria.push.util.checkPermission

/**
 * The constructor values are kept unchanged; baseurl and channel also configure the HTTP client,
 * and all three strings are handed back by the getters at the end.
 */
class ControllerImpl(
    private val baseurl: String,
    private val channel: String,
    private val context: Context,
    private val logFilePath: String
) : Controller {
    /**
     * Local storage is scoped by channel and built from app information taken from the context.
     */
    private val storage = Storage(channel, AppInfo(context.ctx))

    /**
     * Created lazily, and only the catch blocks of subscribe and unsubscribe use it, so
     * createLogger runs only after one of those calls has failed.
     */
    private val logger: Logger by lazy { createLogger() }
    private val http = PushApiClient(baseurl, channel)

    /**
     * runBlocking lets this non-suspending method call the suspending loader, so suspend callers
     * block their thread while the profile loads; a null result is what every other method treats
     * as not registered.
     */
    override fun getProfile(): Profile? {
        return runBlocking { storage.loadProfile() }
    }

    /**
     * Builds an active Firebase profile with the token as reference and genericMessages off, then
     * stores it with the id the server returns. If registering or saving throws, it fetches the
     * server's profile for this token and stores that instead. Only if that also fails does it
     * return an error, and that error describes the first failure, not the fetch.
     */
    override suspend fun register(token: String): BelteriaError? {
        val profile = Profile(type = Profile.Type.FIREBASE, reference = token, active = true, genericMessages = false)
        try {
            val returnProfile = http.registerProfile(profile)
            val profileWithId = profile.copy(id = returnProfile)
            storage.saveProfile(profileWithId)
        } catch (e: Throwable) {
            try {
                val alreadyExistingProfile = http.fetchProfile(token)
                storage.saveProfile(alreadyExistingProfile)
            } catch (_: Throwable) {
                return PushError.fromThrowable(e)
            }
        }
        return null
    }


    /**
     * Equal profiles return null without any request. Otherwise the request uses the token of the
     * stored profile, not the new one. Storage is written only after the remote save succeeds, so
     * a failed call leaves the local profile as it was.
     */
    private suspend fun updateProfile(newProfile: Profile): BelteriaError? {
        val profile = getProfile() ?: return PushError(PushErrorCodes.NotRegistered)
        // no need to update if the profile has not changed
        if (profile == newProfile) {
            return null
        }
        try {
            http.saveProfile(newProfile, profile.token)
        } catch (e: Throwable) {
            return PushError.fromThrowable(e)
        }
        storage.saveProfile(newProfile)
        return null
    }

    /**
     * If the flag already matches, updateProfile finds the profiles equal and sends nothing.
     */
    override suspend fun setPushActive(isActive: Boolean): BelteriaError? {
        val profile = getProfile() ?: return PushError(PushErrorCodes.NotRegistered)
        return updateProfile(profile.copy(active = isActive))
    }

    override suspend fun updateToken(newToken: String): BelteriaError? {
        val profile = getProfile() ?: return PushError(PushErrorCodes.NotRegistered)
        return updateProfile(profile.copy(reference = newToken))
    }

    override suspend fun subscribeLine(line: NotificationLine): BelteriaError? {
        return subscribeLines(listOf(line))
    }

    /**
     * The permission check runs before the request. Returned ids are assigned by position, so the
     * server's order must match the list's order. For lines [A, B] and ids [17, 42], A gets pushId
     * 17 and B gets 42. The caller's line objects are modified in place.
     */
    override suspend fun subscribeLines(lines: List<NotificationLine>): BelteriaError? {
        val profile = getProfile() ?: return PushError(PushErrorCodes.NotRegistered)
        checkPermission(context)

        val ids: List<Long>
        try {
            ids = http.fetchSubscriptionIds(Subscription.Type.Service, lines.mapTo(ArrayList()) { Subscription(it) }, profile.token)
        } catch (e: Throwable) {
            logger.error("subscribeLines", e) { subscribeLinesIds() }
            return PushError.fromThrowable(e)
        }
        for (i in ids.indices) {
            lines[i].pushId = ids[i]
        }
        // Saving happens after the ids are set, so the stored lines carry their server ids.
        storage.saveNewLines(lines)
        return null
    }

    override suspend fun subscribeStop(stop: NotificationStop): BelteriaError? {
        return subscribeStops(listOf(stop))
    }

    /**
     * Same flow as subscribeLines, using the Stop subscription type and the stop storage.
     */
    override suspend fun subscribeStops(stops: List<NotificationStop>): BelteriaError? {
        val profile = getProfile() ?: return PushError(PushErrorCodes.NotRegistered)
        checkPermission(context)

        val ids: List<Long>
        try {
            ids = http.fetchSubscriptionIds(Subscription.Type.Stop, stops.mapTo(ArrayList()) { Subscription(it) }, profile.token)
        } catch (e: Throwable) {
            logger.error("subscribeStops", e) { subscribeStopsIds() }
            return PushError.fromThrowable(e)
        }
        for (i in ids.indices) {
            stops[i].pushId = ids[i]
        }
        storage.saveNewStops(stops)
        return null
    }

    override suspend fun subscribeTrip(connection: NotificationConnectionOrTrip): BelteriaError? {
        return subscribeTripOrConnection(listOf(connection), true)
    }

    override suspend fun subscribeConnection(connection: NotificationConnectionOrTrip): BelteriaError? {
        return subscribeTripOrConnection(listOf(connection), false)
    }

    /**
     * Trips and connections both use the Trip subscription type. isSpecificTrip only chooses the
     * log tag and whether storage gets them as trips or as connections.
     */
    private suspend fun subscribeTripOrConnection(connections: List<NotificationConnectionOrTrip>, isSpecificTrip: Boolean): BelteriaError? {
        val profile = getProfile() ?: return PushError(PushErrorCodes.NotRegistered)
        checkPermission(context)

        val ids: List<Long>
        try {
            ids = http.fetchSubscriptionIds(Subscription.Type.Trip, connections.mapTo(ArrayList()) { Subscription(it) }, profile.token)
        } catch (e: Throwable) {
            logger.error(if (isSpecificTrip) "subscribeTrip" else "subscribeConnection", e) { subscribeTripOrConnectionIds() }
            return PushError.fromThrowable(e)
        }
        for (i in ids.indices) {
            connections[i].pushId = ids[i]
        }
        if (isSpecificTrip) {
            storage.saveNewTrip(connections)
        } else {
            storage.saveNewConnection(connections)
        }
        return null
    }

    /**
     * The local lines are deleted only after the remote update succeeds; on failure they stay
     * stored.
     */
    override suspend fun unsubscribeLines(ids: List<Long>): BelteriaError? {
        val profile = getProfile() ?: return PushError(PushErrorCodes.NotRegistered)
        try {
            http.updateSubscription(Subscription.Type.Service, ids, profile.token)
        } catch (e: Throwable) {
            logger.error("unsubscribe", e) { unsubscribeLinesLogMessage() }
            return PushError.fromThrowable(e)
        }
        storage.deleteLines(ids)
        return null
    }

    override suspend fun unsubscribeStops(ids: List<Long>): BelteriaError? {
        val profile = getProfile() ?: return PushError(PushErrorCodes.NotRegistered)
        try {
            http.updateSubscription(Subscription.Type.Stop, ids, profile.token)
        } catch (e: Throwable) {
            logger.error("unsubscribe", e) { unsubscribeStopsLogMessage() }
            return PushError.fromThrowable(e)
        }
        storage.deleteStops(ids)
        return null
    }

    /**
     * Shares the remote call with unsubscribeTrips and deletes the local connections only when
     * that call returns no error.
     */
    override suspend fun unsubscribeConnections(ids: List<Long>): BelteriaError? {
        val error = unsubscribeTripsOrConnections(ids)
        if (error != null) {
            return error
        }
        storage.deleteConnections(ids)
        return null
    }

    override suspend fun unsubscribeTrips(ids: List<Long>): BelteriaError? {
        val error = unsubscribeTripsOrConnections(ids)
        if (error != null) {
            return error
        }
        storage.deleteTrips(ids)
        return null
    }

    /**
     * One remote call for both kinds, always with the Trip type; the callers do the local deletion
     * themselves.
     */
    private suspend fun unsubscribeTripsOrConnections(ids: List<Long>): BelteriaError? {
        val profile = getProfile() ?: return PushError(PushErrorCodes.NotRegistered)
        try {
            http.updateSubscription(Subscription.Type.Trip, ids, profile.token)
        } catch (e: Throwable) {
            logger.error("unsubscribe", e) { unsubscribeTripsOrConnectionsLogMessage() }
            return PushError.fromThrowable(e)
        }
        return null
    }

    /**
     * When isLinesStale returns true, the stored lines are returned without a network call. That
     * check comes before the profile lookup, so it works even without a profile. A failed fetch
     * returns the error together with the stored lines.
     */
    override suspend fun getSubscribedLines(): Pair<BelteriaError?, List<NotificationLine>?> {
        if (storage.isLinesStale()) {
            return Pair(null, storage.loadLines())
        }

        val profile = getProfile() ?: return Pair(PushError(PushErrorCodes.NotRegistered), null)
        try {
            val result = http.fetchServices(profile.token)
            storage.setLines(result)
            return Pair(null, result)
        } catch (e: Throwable) {
            return Pair(PushError.fromThrowable(e), storage.loadLines())
        }
    }

    /**
     * Unlike lines, the profile is checked before the staleness test, so without a profile no
     * stored stops are returned.
     */
    override suspend fun getSubscribedStops(): Pair<BelteriaError?, List<NotificationStop>?> {
        val profile = getProfile() ?: return Pair(PushError(PushErrorCodes.NotRegistered), null)
        if (storage.isStopsStale()) return Pair(null, storage.loadStops())

        try {
            val result = http.fetchStoppedServices(profile.token)
            storage.setStops(result)
            return Pair(null, result)
        } catch (e: Throwable) {
            return Pair(PushError.fromThrowable(e), storage.loadStops())
        }
    }

    override suspend fun getSubscribedTrips(): Pair<BelteriaError?, List<NotificationConnectionOrTrip>?> {
        val profile = getProfile() ?: return Pair(PushError(PushErrorCodes.NotRegistered), null)
        if (storage.isTripsStale()) return Pair(null, storage.loadTrips())

        try {
            // Trips and connections come from the same fetch and are split by key. Entries with a
            // non-empty key count as trips, those with an empty key as connections, so a result
            // with keys "x" and "" gives one of each.
            val result = http.fetchTrips(profile.token).filter { x -> x.key.isNotEmpty() }
            storage.setTrips(result)
            return Pair(null, result)
        } catch (e: Throwable) {
            return Pair(PushError.fromThrowable(e), storage.loadTrips())
        }
    }

    override suspend fun getSubscribedConnections(): Pair<BelteriaError?, List<NotificationConnectionOrTrip>?> {
        val profile = getProfile() ?: return Pair(PushError(PushErrorCodes.NotRegistered), null)
        if (storage.isConnectionsStale()) return Pair(null, storage.loadConnections())

        try {
            val result = http.fetchTrips(profile.token).filter { x -> x.key.isEmpty() }
            storage.setConnections(result)
            return Pair(null, result)
        } catch (e: Throwable) {
            return Pair(PushError.fromThrowable(e), storage.loadConnections())
        }
    }

    /**
     * Plain getters returning the constructor values unchanged.
     */
    override fun getLogFilePath(): String {
        return logFilePath
    }

    override fun getBaseurl(): String {
        return baseurl
    }

    override fun getChannel(): String {
        return channel
    }
}
