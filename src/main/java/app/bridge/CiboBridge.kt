/*
 * Connects a Flutter UI to a CheckInController: calls from the Flutter side are forwarded to the
 * controller, and the controller's listener callbacks and the result handlers are turned into JSON
 * event strings pushed through an EventChannel sink. setActivity must run before
 * initializeController, which builds the listener and then the controller. Until then, methods
 * using controller!! throw and those using controller?. do nothing. Each pushed event is an object
 * with a "type" string and a "data" string that usually holds more JSON, and it travels on the
 * sink's success path whether it reports a result or an error.
 */
package app.bridge

import android.app.Activity
import app.controller.ControllerFactory
import app.device.AppInfo
import app.ticket.CheckInController
import app.ticket.CheckInData
import app.ticket.CheckOutData
import app.ticket.Error
import app.ticket.Notification2
import app.ticket.Stop
import app.ticket.Ticket
import connection.ConnectionChangedCallback
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logconfig.LogManagerFactory
import login.NearbyStopsCallback
import org.json.JSONObject
import timing.Timing

class CiboBridge {

    /**
     * Assigned only in initializeController and always before controller, so a non-null controller
     * means this is set; handleNotification relies on that.
     */
    private lateinit var controllerDelegate: CheckInController.Listener

    private var controller: CheckInController? = null
    private var activity: Activity? = null
    /**
     * Null until setEventCallback is called; while null, every report and post is silently
     * dropped.
     */
    private var eventCallback: EventChannel.EventSink? = null

    fun reportErrorCode(code: String?) {
        // Unlike the other reports, this uses the sink's error channel, with "ErrorCode" as code
        // and the given code as message, and it calls the sink on the caller's thread.
        eventCallback?.error("ErrorCode", code, null)
    }

    fun reportError(error: String?) {
        // The text is sent as a normal success event, so the Flutter side can tell an error from a
        // message only by its content, such as the "type" field built by the callers.
        eventCallback?.success(error)
    }

    fun setEventCallback(sink: EventChannel.EventSink?) {
        eventCallback = sink
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun parseCheckInData(checkInString: String) {
        kotlin.runCatching {
            // Only the decode is guarded: a parse failure is logged and never reaches the UI,
            // while an exception thrown by addListener inside onSuccess is not caught.
            bridgeJson.decodeFromString(CheckInData.serializer(), checkInString)
        }.onSuccess {
            this.controller?.addListener(it)
        }
            .onFailure {
                android.util.Log.e("CiBo", "Exception on converting json to CheckInData: $it")
            }
    }

    fun parseStop(stopString: String) {
        kotlin.runCatching {
            bridgeJson.decodeFromString(Stop.serializer(), stopString)
        }.onSuccess {
            this.controller?.checkOut(it)
        }.onFailure {
            android.util.Log.e("CiBo", "Could not parse cibo stop from json. $it")
        }
    }

    fun getCheckInState(callback: MethodChannel.Result) {
        callback.success(controller!!.getAccessToken())
    }

    fun initializeController(organization: String, clientKey: String, route: String) {
        // Each controller callback maps to one event type; failures go through postErrorToUi and
        // the rest through postMessageToUi, so all of them are delivered on the UI thread.
        this.controllerDelegate = object : CheckInController.Listener {
            override fun onCheckInFinished(error: Error) {
                val jsonError = Json.encodeToString<Error>(Error.serializer(), error)
                val eventJSONObject = JSONObject().apply {
                    put("type", "ERROR_CHECK_IN_FAILED")
                    put("data", jsonError)
                }
                val eventJSON = eventJSONObject.toString()
                postErrorToUi(eventJSON)
            }

            override fun onCheckedOut(error: Error) {
                val jsonError = Json.encodeToString<Error>(Error.serializer(), error)
                val eventJSONObject = JSONObject().apply {
                    put("type", "ERROR_LOG_IN_FAILED")
                    put("data", jsonError)
                }
                val eventJSON = eventJSONObject.toString()
                postErrorToUi(eventJSON)
            }

            override fun onDestinationChanged(
                data: CheckOutData,
                me: CheckInData
            ) {
                // The payload nests JSON three deep, as in
                // {"type":"DID_CHECK_OUT_PARAMETER","data":"{\"checkInData\":\"{...}\",\"checkOutData\":\"{...}\"}"},
                // so the receiver must decode each level in turn.
                val parameters = JSONObject().apply {
                    put("checkInData", Json.encodeToString<CheckInData>(CheckInData.serializer(), me))
                    put("checkOutData", Json.encodeToString<CheckOutData>(CheckOutData.serializer(), data))
                }
                val stringParameters = parameters.toString()
                val eventJSONObject = JSONObject().apply {
                    put("type", "DID_CHECK_OUT_PARAMETER")
                    put("data", stringParameters)
                }
                val eventJSON = eventJSONObject.toString()
                postMessageToUi(eventJSON)
            }

            override fun onStateChanged(forRequest: CheckInData, ticket: Ticket) {
                val parameters = JSONObject().apply {
                    put("checkInData", Json.encodeToString<CheckInData>(CheckInData.serializer(), forRequest))
                    put("ticket", Json.encodeToString<Ticket>(Ticket.serializer(), ticket))
                }
                val stringParameters = parameters.toString()
                val eventJSONObject = JSONObject().apply {
                    put("type", "DID_CHECK_IN_PARAMETER")
                    put("data", stringParameters)
                }
                val eventJSON = eventJSONObject.toString()
                postMessageToUi(eventJSON)
            }

            override fun onStopped() {
                // Nothing is reported to the UI when the controller stops.
            }

            override fun onStarted() {
                val eventJSONObject = JSONObject().apply {
                    put("type", "LOGIN_SUCCEEDED")
                    // An empty string keeps the type/data shape that every other event has.
                    put("data", "")
                }
                val eventJSON = eventJSONObject.toString()
                postMessageToUi(eventJSON)
            }

            override fun onError(notification: Notification2) {
                val eventData = bridgeJson.encodeToString<Notification2>(Notification2.serializer(), notification)
                val eventJSONObject = JSONObject().apply {
                    put("type", "DISPLAY_NOTIFICATION")
                    put("data", eventData)
                }
                val eventJSON = eventJSONObject.toString()
                postMessageToUi(eventJSON)
            }

            override fun onCheckedIn(error: Error) {
                val jsonError = Json.encodeToString<Error>(Error.serializer(), error)
                val eventJSONObject = JSONObject().apply {
                    put("type", "ERROR_CHECK_OUT_FAILED")
                    put("data", jsonError)
                }
                val eventJSON = eventJSONObject.toString()
                postErrorToUi(eventJSON)
            }
        }
        // activity!! throws if setActivity was not given a non-null activity; by then the listener
        // is already assigned, so a failure here leaves controllerDelegate set but controller
        // unchanged.
        this.controller = ControllerFactory().setupController(organization, clientKey, route, activity!!, controllerDelegate)
    }

    fun checkOut(stopJsonString: String): Boolean {
        // The decode is not guarded, so malformed JSON throws to the caller.
        val stop = bridgeJson.decodeFromString(Stop.serializer(), stopJsonString)
        return controller!!.canCheckOut(stop)
    }


    fun getLoginState(callback: MethodChannel.Result) {
        val loginState = controller!!.isCheckedIn()
        callback.success(loginState)
    }


    fun checkIn(orderWindowId: Long, itemId: String) {
        controller?.startCheckIn(orderWindowId, itemId)
    }

    fun disconnect() {
        controller?.reset()
    }

    fun handleNotification(notification: Notification2) {
        controller?.let {
            // A notification reaches the listener's onError, and so the UI as
            // DISPLAY_NOTIFICATION, only while checked in; otherwise, or with no controller, it is
            // dropped.
            if (it.isCheckedIn())
                controllerDelegate.onError(notification)
        }
    }

    fun postMessageToUi(message: String) {
        // runOnUiThread moves the sink call to the main thread. With no activity the message is
        // lost, and with no sink the posted block does nothing.
        activity?.runOnUiThread { eventCallback?.success(message) }
    }

    /**
     * Error events are handed on through reportError.
     */
    fun postErrorToUi(eventJSON: String) {
        activity?.runOnUiThread { reportError(eventJSON) }
    }

    fun clearSession() {
        this.controller?.setOnConnectionChanged(ConnectionChangedCallback(2, this))
    }

    fun fetchAllItems(callback: MethodChannel.Result) {
        this.controller?.setNotificationHandler(NearbyStopsCallback(1, callback))
    }

    fun fetchOrderWindows() {
        // ResultHandler kind 0 casts its target back to CiboBridge, so this bridge must be passed;
        // the results come back later as events.
        this.controller?.registerCallback(ResultHandler(0, this))

    }

    fun fetchTicketDetails(orderWindowId: Long) {
        this.controller?.fetchProducts(orderWindowId, TicketDetailsHandler(this))
    }


    fun getLocalTickets(callback: MethodChannel.Result) {
        val localTickets: List<Timing>? = controller?.getTickets()
        // The serializer comes from the reified type, so a null list from a missing controller
        // encodes as the string "null", not as an empty array.
        callback.success(Json.encodeToString<List<Timing>?>(localTickets))
    }

    fun updateQuantity(itemIndex: Int, itemQuantity: Int) {
        controller?.setStopZone(itemIndex, itemQuantity)
    }

    fun fetchMyTicketsForOrderWindow(orderWindowId: Long) {
        controller?.fetchTicket(orderWindowId, MyTicketsOrderWindowHandler(this))
    }

    fun fetchMyTicketsForTimespan(fromTimespan: String, toTimespan: String) {
        controller?.requestCheckIn(fromTimespan, toTimespan, MyTicketsTimespanHandler(this))
    }

    fun getStoredItems(): List<String> {
        return activity?.applicationContext?.let {
            LogManagerFactory.create(AppInfo(it)).listLogFiles()
        } ?: emptyList()
    }

    fun getCurrentTicket(): String? {
        // Returns null when the controller has no current state; otherwise it returns a
        // CURRENT_TICKET envelope as a value rather than sending an event.
        return controller!!.getCheckInState()?.let {
            val data: Ticket = it
            val stringData = bridgeJson.encodeToString<Ticket>(serializer = Ticket.serializer(), data)
            val checkInDataJsonObject = JSONObject().apply {
                put("type", "CURRENT_TICKET")
                put("data", stringData)
            }
            checkInDataJsonObject.toString()
        }
    }

    fun getCurrentCheckInData(): String? {
        return controller!!.getCheckIn()?.let {
            val data: CheckInData = it
            val stringData = bridgeJson.encodeToString<CheckInData>(serializer = CheckInData.serializer(), data)
            val checkInDataJsonObject = JSONObject().apply {
                put("type", "CURRENT_CHECKIN_DATA")
                put("data", stringData)
            }
            checkInDataJsonObject.toString()
        }
    }

    fun fetchOrderWindowDetails(windowId: Long, callback: MethodChannel.Result) {
        this.controller?.fetchTicketDetails(windowId, TicketHandler(callback))
    }

    fun fetchTicketsForOrderWindow(windowId: Int, callback: MethodChannel.Result) {
        this.controller?.requestDestination(windowId, TicketListHandler(callback))
    }
}
