/*
 * Keeps one push subscription, with its subscribed lines and stops, in step between a remote push
 * API and local Storage. Apart from register, which creates the subscription, and the stale path
 * of fetchLines, each operation reads the stored subscription first and returns LibResult.undef()
 * when there is none. Network calls run before cache writes, so the cache is written only after a
 * request succeeds. Storage is suspend-based and is reached through runBlocking, which blocks the
 * calling thread on every cache access.
 */
package app.subscription

import app.device.AppInfo
import app.logging.ErrorLogger
import app.push.filter.NotificationLine
import app.push.filter.NotificationStop
import app.push.filter.Subscription
import app.push.filter.SyncItem
import app.push.http.PushApiClient
import app.readiness.readinessOf
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.ListSerializer
import net.belteria.common.util.awaitReady

class SubscriptionManager(baseUrl: String, appId: String, private val settings: AppInfo, logFilePath: String) {
    private val api = PushApiClient(baseUrl, appId)
    private val cache = Storage(appId, settings)

    /**
     * Built on first use, so an instance that never reports a failure never creates the logger.
     */
    private val errorReporter by lazy { ErrorLogger(3) }

    fun getSubscription(): Subscription? = runBlocking {
        cache.getSubscription()
    }

    /**
     * Sends the changed profile under the key of the stored subscription and saves it only after
     * the request succeeds. A value equal to the stored one returns success with no request. A
     * thrown error comes back as LibResult.error and leaves the cache as it was.
     */
    private suspend fun updateSubscription(subscription: Subscription?): LibResult<Unit> {
        val current = getSubscription() ?: return LibResult.undef()
        if (current == subscription) return LibResult.success(Unit)
        try {
            api.registerProfile(subscription, current.key())
        } catch (e: Throwable) {
            return LibResult.error(e)
        }
        runBlocking {
            cache.saveSubscription(subscription)
        }
        return LibResult.success(Unit)
    }

    suspend fun fetchLines(): LibResult<List<NotificationLine>> {
        // When isLinesStale reports true, the stored lines are returned with no network call and
        // no subscription check, and a missing list becomes an empty one.
        if (cache.isLinesStale()) {
            val cachedLines = runBlocking {
                cache.loadLines()
            }
            return LibResult(cachedLines ?: emptyList(), null).apply {
                valueSerializer = ListSerializer(NotificationLine.serializer())
            }
        }
        // The subscription is checked only here, so a missing subscription on this path returns
        // undef rather than cached data.
        val subscription = getSubscription() ?: return LibResult.undef()
        try {
            val lines = api.fetchSubscriptionIds(subscription.key())
            runBlocking {
                cache.saveLines(lines)
            }
            return LibResult(lines, null).apply {
                valueSerializer = ListSerializer(NotificationLine.serializer())
            }
        } catch (e: Throwable) {
            val cachedLines = runBlocking {
                cache.loadLines()
            }
            return LibResult(cachedLines ?: emptyList(), PushError.error(e)).apply {
                valueSerializer = ListSerializer(NotificationLine.serializer())
            }
        }
    }

    suspend fun fetchStops(): LibResult<List<NotificationStop>> {
        // Unlike fetchLines, the subscription is required before the staleness check, so no cached
        // stops are returned when no subscription is stored.
        val subscription = getSubscription() ?: return LibResult.undef()
        if (cache.isStopsStale()) {
            val cachedStops = runBlocking {
                cache.loadStops()
            }
            return LibResult(cachedStops ?: emptyList(), null).apply {
                valueSerializer = ListSerializer(NotificationStop.serializer())
            }
        }
        try {
            val stops = api.fetchStoppedServices(subscription.key())
            runBlocking {
                cache.saveStops(stops)
            }
            return LibResult(stops, null).apply {
                valueSerializer = ListSerializer(NotificationStop.serializer())
            }
        } catch (e: Throwable) {
            val cachedStops = runBlocking {
                cache.loadStops()
            }
            return LibResult(cachedStops ?: emptyList(), PushError.error(e)).apply {
                valueSerializer = ListSerializer(NotificationStop.serializer())
            }
        }
    }

    suspend fun register(label: String): LibResult<Unit> {
        // The key starts as null and is filled in below from the key that fetchProfile returns.
        val local = Subscription(null, Subscription.Type.FIREBASE, label, true, false)
        try {
            val key = api.fetchProfile(local)
            val subscription = local.copy(key = key)
            runBlocking {
                cache.saveSubscription(subscription)
            }
        } catch (e: Throwable) {
            // Fall back to the profile already known for this label; report the original error if that fails too
            try {
                val existing = api.restoreProfile(label)
                runBlocking {
                    cache.saveSubscription(existing)
                }
            } catch (fallbackError: Throwable) {
                return LibResult.error(e)
            }
        }
        return LibResult.success(Unit)
    }

    suspend fun setNotifications(enabled: Boolean): LibResult<Unit> {
        val subscription = getSubscription() ?: return LibResult.undef()
        return updateSubscription(subscription.copy(notifications = enabled))
    }

    suspend fun pause(): LibResult<Unit> {
        val subscription = getSubscription() ?: return LibResult.undef()
        // If the subscription is already paused, success is returned at once, skipping the second
        // cache read in updateSubscription.
        if (subscription.paused) return LibResult.success(Unit)
        return updateSubscription(subscription.copy(paused = true))
    }

    suspend fun uploadLines(lines: List<NotificationLine>): LibResult<Unit> {
        val subscription = getSubscription() ?: return LibResult.undef()
        // Suspends until the readiness derived from settings is reached, so no request is sent
        // before then.
        awaitReady(readinessOf(settings))
        val newIds = try {
            api.updateSubscription(SyncItem.Type.Service, lines.map { SyncItem(it.name(), it.key(), it.times()) }, subscription.key())
        } catch (e: Throwable) {
            errorReporter.report({ "Request failed" }, "subscribeLines", e)
            return LibResult.error(e)
        }
        // Each returned id is assigned to the item at the same index. The server must therefore
        // answer in request order, with no more ids than items sent. The items are then added to
        // the cache with their push ids set.
        newIds.forEachIndexed { index, newId -> lines[index].setPushId(newId) }
        runBlocking { cache.addLines(lines) }
        return LibResult.success(Unit)
    }

    suspend fun uploadStops(stops: List<NotificationStop>): LibResult<Unit> {
        val subscription = getSubscription() ?: return LibResult.undef()
        awaitReady(readinessOf(settings))
        val newIds = try {
            // Same flow as uploadLines, but items are sent as SyncItem.Type.Stop.
            api.updateSubscription(SyncItem.Type.Stop, stops.map { SyncItem(it.name(), it.key(), it.times()) }, subscription.key())
        } catch (e: Throwable) {
            errorReporter.report({ "Request failed" }, "subscribeStops", e)
            return LibResult.error(e)
        }
        newIds.forEachIndexed { index, newId -> stops[index].setPushId(newId) }
        runBlocking { cache.addStops(stops) }
        return LibResult.success(Unit)
    }

    suspend fun resume(): LibResult<Unit> {
        val subscription = getSubscription() ?: return LibResult.undef()
        // Mirrors pause: success is returned at once if the subscription is not paused.
        if (!subscription.paused) return LibResult.success(Unit)
        return updateSubscription(subscription.copy(paused = false))
    }

    suspend fun unsubscribeLines(ids: List<String>): LibResult<Unit> {
        val subscription = getSubscription() ?: return LibResult.undef()
        try {
            api.unsubscribe(SyncItem.Type.Service, ids, subscription.key())
        } catch (e: Throwable) {
            errorReporter.report({ "Request failed" }, "unsubscribe", e)
            return LibResult.error(e)
        }
        // Local entries are deleted only after the unsubscribe request returns, so a failed call
        // leaves the cache unchanged.
        runBlocking { cache.deleteLines(ids) }
        return LibResult.success(Unit)
    }

    suspend fun unsubscribeStops(ids: List<String>): LibResult<Unit> {
        val subscription = getSubscription() ?: return LibResult.undef()
        try {
            api.unsubscribe(SyncItem.Type.Stop, ids, subscription.key())
        } catch (e: Throwable) {
            errorReporter.report({ "Request failed" }, "unsubscribe", e)
            return LibResult.error(e)
        }
        // As with lines, the stored stops are removed only once the request has not thrown.
        runBlocking { cache.deleteStops(ids) }
        return LibResult.success(Unit)
    }

    suspend fun setLabel(label: String): LibResult<Unit> {
        val subscription = getSubscription() ?: return LibResult.undef()
        // Goes through updateSubscription, so an unchanged label sends no request.
        return updateSubscription(subscription.copy(label = label))
    }
}
