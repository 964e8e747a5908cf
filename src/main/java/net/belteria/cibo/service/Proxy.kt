/*
 * Wraps a ControllerImpl session as a CheckInController and registers itself as the session's
 * listener in init, so every session callback arrives here first. Each callback may start or stop
 * the foreground service, then goes out to the delegates added through addDelegate. Check-in,
 * check-out, trip resume and notification actions are launched on the main scope through
 * startService. startService either binds to and starts ForegroundService, or, when already bound,
 * re-attaches this proxy to the service's controller and runs the action at once. stopService
 * undoes both steps, and the remaining properties and fetch/request calls pass straight to the
 * session.
 */
package net.belteria.cibo.service

import android.content.Context
import android.content.Intent
import app.bridge.MyTicketsOrderWindowHandler
import app.bridge.MyTicketsTimespanHandler
import app.bridge.ResultHandler
import bridge.TicketDetailsCallback
import app.bridge.TicketDetailsHandler
import app.bridge.TicketListHandler
import app.config.Configuration2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.logging.TaggedLogger
import login.NearbyStopsCallback
import net.belteria.common.util.awaitReady
import suppliers.CheckInNotificationSupplier
import app.ticket.CheckInController
import app.ticket.CheckInData
import app.ticket.CheckOutData
import app.ticket.ControllerImpl
import app.ticket.Error
import app.ticket.Notification2
import app.ticket.Stop
import app.ticket.Ticket
import timing.Timing

/**
 * Proxy above the session. Starts and stops the foreground service and
 * forwards the session callbacks to the registered delegates.
 */
class Proxy (
        private val session: ControllerImpl,
        private val config: Configuration2,
        private val ctx: Context,

        ) : CheckInController, CheckInController.Listener {

    /**
     * MainScope runs launched coroutines on the main dispatcher with a SupervisorJob, so one
     * failed startService launch does not cancel later ones.
     */
    private val scope: CoroutineScope = MainScope()
    private val log = TaggedLogger("Proxy")

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this registration
     * happens before delegates and serviceConnection below are assigned.
     */
    init {
        session.addDelegate(this)
    }

    /**
     * Insertion-ordered set: delegates are called in the order they were added, and adding the
     * same delegate twice has no effect.
     */
    private val delegates = LinkedHashSet<CheckInController.Listener>()

    /**
     * Shared by startService and stopService: it holds the bound flag and, once connected, the
     * service whose controller and notification are used here.
     */
    private val serviceConnection: ServiceConnection = ServiceConnection(this)

    fun addDelegate(delegate: CheckInController.Listener) {
        log.trace("addDelegate:") { "$delegate" }
        delegates.add(delegate)
    }

    override fun onDidLogout() {
        log.trace("onDidLogout:") { "" }
        log.trace("callDelegates:") { "" }
        // Iterates over a snapshot, so a delegate that adds delegates during the callback cannot
        // break the loop. Throwable is caught per delegate, so one failing delegate is logged and
        // the rest are still called. The other callbacks follow the same pattern.
        for (delegate in delegates.toSet()) {
            try {
                delegate.onDidLogout()
            } catch (ex: Throwable) {
                log.error(
                        { "$delegate" },
                        "callDelegates:",
                        ex,
                )
            }
        }
    }

    override fun onDidLogin() {
        log.trace("onDidLogin:") { "" }
        log.trace("callDelegates:") { "" }
        for (delegate in delegates.toSet()) {
            try {
                delegate.onDidLogin()
            } catch (ex: Throwable) {
                log.error(
                        { "$delegate" },
                    "callDelegates:",
                    ex)
            }
        }
    }

    override fun onDisplayNotification(notification: Notification2?) {

        log.trace("onDisplayNotification:") { "$notification" }

        log.trace("callDelegates:") { "" }
        for (delegate in delegates.toSet()) {
            try {
                delegate.onDisplayNotification(notification)
            } catch (ex: Throwable) {
                log.error(
                        { "$delegate" },
                        "callDelegates:",
                        ex,
                )
            }
        }
    }

    override fun onCheckOutFailed(error: Error) {

        log.trace("onCheckOutFailed:") { "" }
        // The service is stopped only if the session no longer reports an active check-in; while a
        // trip is still active it keeps running.
        if (!session.isCheckedIn) {
            stopService()
        }
        log.trace("callDelegates:") { "" }
        for (delegate in delegates.toSet()) {
            try {
                delegate.onCheckOutFailed(error)
            } catch (ex: Throwable) {
                log.error(
                        { "$delegate" },
                        "callDelegates:",
                        ex,
                )
            }
        }
    }

    override fun onLoginFailed(error: Error) {

        log.trace("onLoginFailed:") { "$error" }

        log.trace("callDelegates:") { "" }
        delegates.toSet().forEach { delegate ->
            try {
                delegate.onLoginFailed(error)
            } catch (ex: Throwable) {
                log.error(
                        { "$delegate" },
                        "callDelegates:",
                        ex,
                )
            }
        }
    }

    override fun onDidCheckIn(forRequest: CheckInData, ticket: Ticket) {
        log.trace("onDidCheckIn:") { "$forRequest, $ticket" }

        log.trace("updateServiceNotification:") { "" }
        // With no connected service the notification update is skipped, but delegates are still
        // notified.
        serviceConnection.service?.updateNotification(CheckInNotificationSupplier(forRequest, ticket))
        log.trace("callDelegates:") { "" }
        for (delegate in delegates.toSet()) {
            try {
                delegate.onDidCheckIn(forRequest, ticket)
            } catch (ex: Throwable) {
                log.error(
                        { "$delegate" },
                        "callDelegates:",
                        ex,
                )
            }
        }
    }

    override fun onCheckInFailed(error: Error) {
        log.trace("onCheckInFailed:") { "" }
        // Unlike a failed check-out, a failed check-in stops the service unconditionally, and does
        // so before delegates hear of the failure.
        stopService()

        log.trace("callDelegates:") { "" }
        for (delegate in delegates.toSet()) {
            try {
                delegate.onCheckInFailed(error)
            } catch (ex: Throwable) {
                log.error(
                        { "$delegate" },
                        "callDelegates:",
                        ex,
                )
            }
        }
    }

    override val accessToken: String
        get() = session.accessToken

    override val checkInState: Ticket
        get() = session.checkInState

    override val currentCheckIn: CheckInData?
        get() = session.currentCheckIn

    override val isCheckedIn: Boolean
        get() = session.isCheckedIn

    override val tickets: List<Timing>
        get() = session.tickets

    override fun resumeCurrentTrip(completion: (Boolean) -> Unit) {
        log.trace("resumeCurrentTrip:") { "" }
        // With no active check-in the completion gets false right away and no service is started.
        if (!session.isCheckedIn) {
            completion(false)
            return
        }

        // The action object is the (StartServiceResult) -> Unit completion that startService runs
        // once the service is available.
        scope.launch {
            startService(
                ResumeCurrentTripAction(this@Proxy, completion)
            )
        }
    }

    override fun getNearbyStops(callback: NearbyStopsCallback?) {
        log.trace("getNearbyStops:") { "" }
        // Prefer the controller of the running service over the own session.
        val controller = serviceConnection.service?.controller
        // Falls back to the proxy's own session when the service is not connected or has no
        // controller.
        if (controller != null) {
            controller.getNearbyStops(callback)
        } else {
            session.getNearbyStops(callback)
        }
    }

    override fun isCheckInAllowedAtStop(stop: Stop): Boolean {

        log.trace("isCheckInAllowedAtStop:") { "$stop" }

        return session.isCheckInAllowedAtStop(stop)
    }

    override fun reset() {
        session.reset()
    }

    override fun registerCallback(handler: ResultHandler?) {
        session.registerCallback(handler)
    }

    override fun fetchTicket(
        id: Long,
        handler: MyTicketsOrderWindowHandler?
    ) {
        session.fetchTicket(id, handler)
    }

    override fun setAccessToken(time: Long, token: String): Error? {
        log.trace("setAccessToken:") { "time=$time" }

        return session.setAccessToken(time, token)
    }

    override fun fetchProducts(id: Long, handler: TicketDetailsHandler?) {
        session.fetchProducts(id, handler)
    }

    override fun fetchTicketDetails(id: Long, callback: TicketDetailsCallback?) {
        session.fetchTicketDetails(id, callback)
    }

    override fun requestDestination(id: Int, handler: TicketListHandler?) {
        session.requestDestination(id, handler)
    }

    override fun handleNotificationAction(notificationId: Int, actionId: Int) {
        // Actions arriving while not checked in are dropped without starting the service.
        if (!session.isCheckedIn) return

        scope.launch {
            startService(
                NotificationAction(this@Proxy, notificationId, actionId)
            )
        }

    }

    override fun requestCheckIn(
        from: String,
        to: String,
        handler: MyTicketsTimespanHandler?
    ) {
        session.requestCheckIn(from, to, handler)
    }

    override fun checkOut(stop: Stop) {

        log.trace("checkOut:") { "$stop" }

        // Checking out without an active check-in is ignored, so no service is started.
        if (!session.isCheckedIn) return

        scope.launch {
            startService(
                    CheckOutAction(
                            this@Proxy,
                            stop,
                    )
            )
        }
    }

    override fun onDidCheckOut(data: CheckOutData, forRequest: CheckInData?) {
        log.trace("onDidCheckOut:") { "" }
        // The service is stopped before delegates are told of the check-out.
        stopService()

        log.trace("callDelegates:") { "" }
        for (delegate in delegates.toSet()) {
            try {
                delegate.onDidCheckOut(data, forRequest)
            } catch (ex: Throwable) {
                log.error(
                        { "$delegate" },
                        "callDelegates:",
                        ex,
                )
            }
        }
    }

    /**
     * Given to the action completion; the already-bound path in startService passes false.
     */
    data class StartServiceResult(val isNewService: Boolean)

    private suspend fun startService(
            completion: (StartServiceResult) -> Unit,
    ) {
        log.trace("startService:") { "" }
        /**
         * Suspends here before any intent is built or the service is bound.
         */
        awaitReady(ctx)
        val connection = serviceConnection
        /**
         * The same intent, carrying the config's base URL, organization and client as extras, is
         * used for both binding and starting.
         */
        val intent = Intent(ctx, ForegroundService::class.java).apply {
            putExtra("url", config.baseUrl)
            putExtra("organization", config.organization)
            putExtra("client", config.client)
        }
        try {
            // On a fresh bind the completion is stored on the connection instead of being called
            // here. BIND_AUTO_CREATE creates the service if needed. startForegroundService also
            // starts it, so it can outlive the binding, and Android then expects the service to
            // call startForeground promptly.
            if (!connection.bound) {
                connection.setCallback(completion)
                ctx.bindService(
                        intent,
                        connection,
                        Context.BIND_AUTO_CREATE
                )
                ctx.startForegroundService(intent)
            } else {
                // Re-adds this proxy as the controller's delegate, since stopService removes it,
                // then runs the action at once with isNewService false.
                connection.service?.controller?.addDelegate(this)
                completion.invoke(StartServiceResult(isNewService = false))
            }
        } catch (ex: Exception) {
            // Binding or start failures are only logged and not rethrown.
            log.error("startService:") { "$ex" }
        }
    }

    private fun stopService() {
        log.trace("stopService:") { "" }
        val connection = serviceConnection

        // Detaches from the service controller before stopping it. If no service is connected,
        // both calls are skipped.
        connection.service?.controller?.removeDelegate(this)
        connection.service?.stopForegroundService()

        // runCatching absorbs the IllegalArgumentException that unbindService throws when the
        // connection is not registered. release runs first, so the bound flag and service are
        // cleared either way.
        if (connection.bound) {
            connection.release()
            runCatching {
                ctx.unbindService(connection)
            }
        }
    }

    override fun checkIn(withData: CheckInData) {
        log.trace("checkIn:") { "$withData" }

        // Unlike checkOut, there is no isCheckedIn guard, so a check-in request always goes
        // through startService.
        scope.launch {
            startService(
                CheckInAction(
                    this@Proxy,
                    withData,
                ),
            )
        }
    }
}
