/*
 * Connects the Dart side to a CiboBridge. Method-channel calls are dispatched by name, the status
 * event stream hands its sink to the bridge, and notification intents delivered to the activity
 * are parsed and forwarded. The bridge exists only after the "init" call, and "init" needs the
 * activity attached first because it reads the lateinit activity field. Before init, every bridge
 * call is skipped. Methods that reply themselves still answer success, while those that pass
 * result to the bridge send no reply.
 */
package app.bridge

import android.app.Activity
import android.content.Intent
import app.logging.CiboLogger
import app.logging.noOpAppender
import app.ticket.Notification2
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

public class CiboFlutterPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, PluginRegistry.NewIntentListener, ActivityAware {
    /**
     * Null until "init"; each "init" assigns a new instance, so the previous bridge is no longer
     * reachable from this plugin.
     */
    private var handler: CiboBridge? = null
    private lateinit var methodChannel: MethodChannel
    /**
     * Kept so that an "init" arriving after the stream is already listened to can still pass the
     * current sink to the new bridge.
     */
    private var eventSink: EventChannel.EventSink? = null
    /**
     * Set on activity attach; reading it earlier, as an early "init" would, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: Activity

    public override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "belteria.cibo/ciboMethods")
        methodChannel.setMethodCallHandler(this)
        EventChannel(flutterPluginBinding.flutterEngine.dartExecutor.binaryMessenger, "belteria.cibo/ciboStatusStream").setStreamHandler(
            object : EventChannel.StreamHandler {
                public override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                    // Stored even when no bridge exists yet, so a later "init" picks it up.
                    eventSink = events
                    handler?.setEventCallback(events)
                }

                public override fun onCancel(arguments: Any?) {
                    eventSink = null
                    handler?.setEventCallback(null)
                }
            }
        )
    }

    public override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
        handler?.setActivity(activity)
        // Registers this plugin so that onNewIntent receives intents delivered to the activity.
        binding.addOnNewIntentListener(this)
    }

    public override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
        handler?.setActivity(activity)
        // Registers the listener again on the new binding after a configuration change.
        binding.addOnNewIntentListener(this)
    }

    public override fun onDetachedFromActivityForConfigChanges() {
    }

    public override fun onDetachedFromActivity() {
    }

    public override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel.setMethodCallHandler(null)
    }

    public override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val args = call.arguments
        // Method names not matched below fall into an empty branch and get no reply.
        when (call.method) {
            "init" -> {
                handler = CiboBridge()
                // Arguments must be a map with a string under each of these keys; a missing key or
                // another type makes the cast throw before any reply, with the new handler already
                // assigned.
                val organization = (args as Map<*, *>)["organization"] as String
                val client = args["client"] as String
                val url = args["url"] as String

                handler?.setActivity(activity)
                // Passes the sink current at init time; a later listen or cancel on the status
                // stream hands the handler the new sink.
                handler?.setEventCallback(eventSink)

                val isDebugMode = args["isDebugMode"] as Boolean
                // True adds the appender and false removes it; "setConsoleLoggingEnabled" uses the
                // same toggle.
                if (isDebugMode) {
                    CiboLogger.getInstance().addAppender(noOpAppender())
                } else {
                    CiboLogger.getInstance().removeAppender(noOpAppender())
                }

                handler?.initializeController(organization, client, url)
                // An empty string signals success; nothing returned by the bridge is awaited here.
                result.success("")
            }
            "isCheckedIn" -> {
                // The bridge answers through result; without a handler no reply is sent.
                handler?.getLoginState(result)
            }
            "login" -> {
                val token = (args as Map<*, *>)["token"] as String
                val validForInSecondsSinceNow = args["validToInSecondsSinceNow"] as String
                // The lifetime arrives as a decimal string, e.g. "3600" becomes 3600L; non-numeric
                // text makes toLong throw NumberFormatException.
                handler?.checkIn(validForInSecondsSinceNow.toLong(), token)
                result.success("")
            }
            "logout" -> {
                handler?.disconnect()
                result.success("")
            }
            "setConsoleLoggingEnabled" -> {
                val isDebugMode = (args as Map<*, *>)["isDebugMode"] as Boolean
                if (isDebugMode) {
                    CiboLogger.getInstance().addAppender(noOpAppender())
                } else {
                    CiboLogger.getInstance().removeAppender(noOpAppender())
                }
                result.success("")
            }
            "getVersionNumber" -> {
                // A fixed string, independent of the bridge.
                result.success("3.1.0")
            }
            "getOrderWindows" -> {
                handler?.fetchOrderWindows()
                result.success("")
            }
            "getAttributeList" -> {
                val usage = (args as Map<*, *>)["usage"] as Int
                // usage must arrive as an Int; the bridge replies through result.
                handler?.fetchTicketsForOrderWindow(usage, result)
            }
            "getMyTicketsByOrderWindow" -> {
                // A missing id skips the fetch, but Dart still gets a success reply. Dart integers
                // arrive as Int or Long depending on their size.
                val ticketOrderId = ((args as Map<*, *>)["orderWindowId"] as Number?)?.toLong()
                ticketOrderId?.let {
                    handler?.fetchMyTicketsForOrderWindow(it)
                }
                result.success("")
            }
            "getMyTicketsByTimespan" -> {
                val start = (args as Map<*, *>)["from"] as String
                val end = args["to"] as String
                handler?.fetchMyTicketsForTimespan(start, end)
                result.success("")
            }
            "getTicketDetails" -> {
                // Dart integers may arrive as Int or Long, so both are widened to Long, e.g. 42 as
                // Int becomes 42L; any other value, including null, returns without replying.
                when (val ticketId = (args as Map<*, *>)["ticketId"]) {
                    is Int -> handler?.fetchTicketDetails(ticketId.toLong())
                    is Long -> handler?.fetchTicketDetails(ticketId)
                    else -> return
                }
                result.success("")
            }
            "getCiBoTicketDetails" -> {
                // Same widening as above, but the bridge sends the reply itself, so this branch
                // never calls result.
                when (val ticketOrderId = (args as Map<*, *>)["ticketOrderId"]) {
                    is Int -> handler?.fetchOrderWindowDetails(ticketOrderId.toLong(), result)
                    is Long -> handler?.fetchOrderWindowDetails(ticketOrderId, result)
                    else -> return
                }
            }
            "getLogFilePaths" -> {
                // Replies with null when no handler exists.
                result.success(handler?.getStoredItems())
            }
            "getTimingInfos" -> {
                handler?.getLocalTickets(result)
            }
            "getNearbyStops" -> {
                handler?.fetchAllItems(result)
            }
            "getCurrentTicket" -> {
                result.success(handler?.getCurrentTicket())
            }
            "getCurrentCheckInData" -> {
                result.success(handler?.getCurrentCheckInData())
            }
            "resumeCurrentTrip" -> {
                handler?.clearSession()
                result.success("")
            }
            "checkIn" -> {
                // Smart-casts args to a map for the lookup below, throwing if it is not one.
                args as Map<*, *>
                // the check-in data is only read when a handler exists
                handler?.parseCheckInData(args["checkInData"] as String)
                result.success("")
            }
            "checkOut" -> {
                // A null stop skips parsing but still replies success.
                val ciboStop = (args as Map<*, *>)["ciboStop"] as String?
                ciboStop?.let {
                    handler?.parseStop(it)
                }
                result.success("")
            }
            "isCheckInAllowedAtStop" -> {
                // The !! makes a missing stop throw; the reply is whatever checkOut returns, or
                // null without a handler.
                val ciboStop = (args as Map<*, *>)["stop"]!! as String
                result.success(handler?.checkOut(ciboStop))
            }
            "handleNotificationAction" -> {
                // Both codes must arrive as Int; a Long value makes the cast throw.
                val notificationCode = (args as Map<*, *>)["notificationCode"] as Int
                val actionCode = (args)["actionCode"] as Int
                handler?.updateQuantity(notificationCode, actionCode)
                result.success("")
            }
            "getAccessToken" -> {
                handler?.getCheckInState(result)
            }
            else -> {
            }
        }
    }

    override fun onNewIntent(intent: Intent): Boolean {
        // Only intents flagged with this extra are treated as notifications; others are ignored.
        val isCiboNotification = intent.getBooleanExtra("IS_CIBO_NOTIFICATION", false)
        val notification = if (isCiboNotification) {
            // A missing NOTIFICATION string yields null, so nothing is forwarded.
            intent.getStringExtra("NOTIFICATION")?.let {
                Notification2.fromJson(it)
            }
        } else null
        notification?.let {
            handler?.handleNotification(notification)
        }
        // Returns true for every intent, including ones that carried no notification.
        return true
    }
}
