/*
 * Describes one push channel's client: registering a device token, switching push on or off,
 * replacing the token, and adding, removing and listing subscriptions of lines, stops, trips and
 * connections. Changing calls answer a BelteriaError that is null on success. The list reads
 * answer a pair with the error first and the list second.
 */
package net.belteria.push

import net.belteria.common.error.BelteriaError
import net.belteria.push.data.NotificationConnectionOrTrip
import net.belteria.push.data.NotificationLine
import net.belteria.push.data.NotificationStop
import net.belteria.push.data.Profile

/**
 * Push subscriptions of one channel: the registered profile and the lines, stops, trips and
 * connections it is subscribed to. A null error means success.
 */
interface Controller {
    /**
     * Only this call and the getters at the end don't suspend.
     */
    fun getProfile(): Profile?

    suspend fun register(token: String): BelteriaError?

    suspend fun setPushActive(isActive: Boolean): BelteriaError?

    suspend fun updateToken(newToken: String): BelteriaError?

    suspend fun subscribeLine(line: NotificationLine): BelteriaError?

    suspend fun subscribeLines(lines: List<NotificationLine>): BelteriaError?

    suspend fun subscribeStop(stop: NotificationStop): BelteriaError?

    suspend fun subscribeStops(stops: List<NotificationStop>): BelteriaError?

    suspend fun subscribeTrip(connection: NotificationConnectionOrTrip): BelteriaError?

    suspend fun subscribeConnection(connection: NotificationConnectionOrTrip): BelteriaError?

    suspend fun unsubscribeLines(ids: List<Long>): BelteriaError?

    suspend fun unsubscribeStops(ids: List<Long>): BelteriaError?

    suspend fun unsubscribeConnections(ids: List<Long>): BelteriaError?

    suspend fun unsubscribeTrips(ids: List<Long>): BelteriaError?

    suspend fun getSubscribedLines(): Pair<BelteriaError?, List<NotificationLine>?>

    suspend fun getSubscribedStops(): Pair<BelteriaError?, List<NotificationStop>?>

    /**
     * Trips and connections share NotificationConnectionOrTrip, so only the call used tells which
     * one a value is.
     */
    suspend fun getSubscribedTrips(): Pair<BelteriaError?, List<NotificationConnectionOrTrip>?>

    suspend fun getSubscribedConnections(): Pair<BelteriaError?, List<NotificationConnectionOrTrip>?>

    /**
     * Answers one path, while ControllerFactory.getLogFilePaths lists several.
     */
    fun getLogFilePath(): String

    fun getBaseurl(): String

    fun getChannel(): String
}
