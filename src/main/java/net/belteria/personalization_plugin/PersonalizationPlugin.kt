/*
 * Bridges a Flutter app's Dart side to the PersonalizationController library on Android.
 * onAttachedToEngine opens a method channel and an event channel, and onMethodCall maps each
 * method name to a call on a PersonalizationLibConnector that "init" creates. The plugin holds
 * three pieces of state for the connector: context from the engine binding, activity from the
 * activity binding and eventSink from the Dart listener. It passes each one on whenever it
 * arrives. "init" needs both bindings first, and every connector-backed call needs "init" first.
 */
package net.belteria.personalization_plugin

import android.app.Activity
import android.content.Context

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import kotlinx.serialization.InternalSerializationApi

import net.belteria.personalization.PersonalizationController
import net.belteria.personalization.data.MainRequestParameters

/**
 * Acts as both the plugin entry point and the single handler for every Dart method call, so all
 * state lives on this one instance.
 */
@InternalSerializationApi
class PersonalizationPlugin : FlutterPlugin, MethodCallHandler,
    ActivityAware {
    /**
     * Assigned in onAttachedToEngine; onDetachedFromEngine only removes its handler.
     */
    private lateinit var channel: MethodChannel
    private lateinit var context: Context
    /**
     * The channel names must match the names the Dart side opens, or calls and events never reach
     * this class.
     */
    private val methodChannelKey = "belteria.personalization/methodChannel"
    private val eventChannelKey = "belteria.personalization/eventChannel"
    /**
     * Is lateinit, so reading it before onAttachedToActivity throws; "init" reads it.
     */
    private lateinit var activity: Activity
    /**
     * Kept here as well as on the connector, so a listener that starts before "init" can still be
     * handed to the connector created later.
     */
    private var eventSink: EventChannel.EventSink? = null
    /**
     * Stays null until "init" runs; calling "init" again replaces it with a fresh connector.
     */
    var personalizationLibConnector: PersonalizationLibConnector? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel =
            MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, methodChannelKey)
        channel.setMethodCallHandler(this)

        EventChannel(
            flutterPluginBinding.flutterEngine.dartExecutor.binaryMessenger,
            eventChannelKey
        ).setStreamHandler(
            object : EventChannel.StreamHandler {
                // Stores the sink both here and on the connector, if there is one, so events can
                // flow whichever of listen and "init" comes first.
                override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
                    eventSink = events
                    personalizationLibConnector?.eventSink = events
                }

                // Clears both references so nothing is emitted after Dart stops listening.
                override fun onCancel(arguments: Any?) {
                    eventSink = null
                    personalizationLibConnector?.eventSink = null
                }
            }
        )
        // The application context, not an activity, is used by "init" and "getLogsFile".
        context = flutterPluginBinding.applicationContext
    }

    /**
     * Answers a call that needs the connector while "init" has not run yet.
     */
    private fun notInitialised(result: Result) = result.error("error", "init has not run", null)

    /**
     * Until "init" has run, personalizationLibConnector is null, and every call routed through it
     * with ?. does nothing; one that takes result is answered by notInitialised instead.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        // Dispatches on the exact, case-sensitive method name; an unmatched name falls to the
        // empty else branch.
        when (call.method) {
            "init" -> {
                // The cast throws if Dart sent no map; isDebugMode must also be a present Boolean,
                // or the next cast throws.
                val arguments = call.arguments as Map<*, *>
                val isDebugMode = arguments["isDebugMode"] as Boolean
                PersonalizationController.setConsoleLoggingEnabled(isDebugMode)
                // The connector is built before the controller, activity and sink are assigned, so
                // each assignment goes through ?. on the fresh instance.
                personalizationLibConnector = PersonalizationLibConnector()
                personalizationLibConnector?.personalizationController =
                    PersonalizationController.create(context)
                personalizationLibConnector?.activity = activity
                // The connector gets the sink now if Dart began listening before "init", else
                // from onListen later.
                personalizationLibConnector?.eventSink = eventSink
                // Replies with an empty string as the success value; the same convention is used
                // by logout, setMainRequestParameters, setConsoleLoggingEnabled and clearCache.
                result.success("")
            }
            "deactivateUserProfile" -> {
                val params = call.arguments as Map<*, *>
                // The key starts with a capital D here, unlike most other keys; a missing or null
                // value becomes "".
                val deactivationDataAsJson = params["DeactivationDataAsJson"] as String? ?: ""
                // The elvis branch also runs whenever the connector method itself returns null,
                // not only when the connector is absent.
                personalizationLibConnector?.postCustomerDeactivate(
                    deactivationDataAsJson,
                    result
                ) ?: notInitialised(result)
            }
            "refreshToken" -> {
                personalizationLibConnector?.refreshToken(result) ?: notInitialised(result)
            }
            "refreshProfile" -> {
                personalizationLibConnector?.refreshProfile(result) ?: notInitialised(result)
            }
            "logout" -> {
                // Replies success even when the connector is null, so logout before "init" is
                // silently accepted.
                personalizationLibConnector?.logout()
                result.success("")
            }
            "changeUserName" -> {
                val params = call.arguments as Map<*, *>
                val changeUserNameDataAsJson = params["changeUserNameDataAsJson"] as String? ?: ""
                personalizationLibConnector?.changeUserName(
                    changeUserNameDataAsJson,
                    result
                ) ?: notInitialised(result)
            }
            "createProfile" -> {
                val arguments = call.arguments as Map<*, *>
                // provider must be a non-null String, or the cast throws, while idToken may be
                // null and is passed through as null.
                val provider = arguments["provider"] as String
                val idToken = arguments["idToken"] as String?
                personalizationLibConnector?.postCreateProfile(provider, idToken, result) ?: notInitialised(result)
            }
            "requestPaymentAgreement" -> {
                val arguments = call.arguments as Map<*, *>
                // The value under pairingId is handed to the connector as tokenXHint and must be a
                // String.
                arguments["pairingId"]?.let {
                    val tokenXHint = it as String
                    personalizationLibConnector?.requestPaymentAgreement(tokenXHint, result) ?: notInitialised(result)
                }
            }
            "getPaymentData" -> {
                personalizationLibConnector?.requestPaymentData(result) ?: notInitialised(result)
            }
            "getBookingOnDemandTrips" -> {
                val params = call.arguments as Map<*, *>
                // A missing minDateTime becomes "", which the connector receives as the lower
                // bound unchanged.
                val minIsoDateTimeString = params["minDateTime"] as String? ?: ""
                personalizationLibConnector?.requestBookingOnDemandTrips(
                    minIsoDateTimeString,
                    result
                ) ?: notInitialised(result)
            }
            "getUserProfile" -> {
                personalizationLibConnector?.requestUserProfile(result) ?: notInitialised(result)
            }
            "getUserStatus" -> {
                personalizationLibConnector?.requestUserStatus(result) ?: notInitialised(result)
            }
            "requestUserPaymentUpdate" -> {
                val params = call.arguments as Map<*, *>
                val providerName = params["providerName"] as String? ?: ""
                personalizationLibConnector?.requestPaymentUpdate(providerName, result) ?: notInitialised(result)
            }
            "getUserPaymentProvider" -> {
                personalizationLibConnector?.requestUserPaymentProvider(result) ?: notInitialised(result)
            }
            "addBookingOnDemandTrip" -> {
                val params = call.arguments as Map<*, *>
                val tripAsJson = params["tripAsJson"] as String? ?: ""
                personalizationLibConnector?.addBookingOnDemandTrip(tripAsJson, result) ?: notInitialised(result)
            }
            "deleteUserProfile" -> {
                val params = call.arguments as Map<*, *>
                // Both name and password default to "" when absent.
                val name = params["name"] as String? ?: ""
                val password = params["password"] as String? ?: ""
                personalizationLibConnector?.deleteUserProfile(name, password, result) ?: notInitialised(result)
            }
            "login" -> {
                val arguments = call.arguments as Map<*, *>
                // code stays nullable, so the let below and the null check after it are mutually
                // exclusive.
                val code = arguments["code"] as String?
                val codeVerifier = arguments["codeVerifier"] as String? ?: ""
                // The login is forwarded only when "code" is present, else it is answered with an
                // error. A missing codeVerifier becomes "".
                code?.let {
                    personalizationLibConnector?.login(it, codeVerifier, result) ?: notInitialised(result)
                }
                // Runs only when code is null, so exactly one reply is sent for this call.
                if (code == null) result.error("INVALID_ARGUMENT", "code is missing", null)
            }
            "getCustomerPaymentInfos" -> {
                personalizationLibConnector?.getCustomerPaymentInfos(result) ?: notInitialised(result)
            }
            "updateUserProfile" -> {
                val params = call.arguments as Map<*, *>
                val profileAsJson = params["profileAsJson"] as String? ?: ""
                // The value under the "userId" key is passed as the second argument, named idToken
                // here.
                val idToken = params["userId"] as String? ?: ""
                personalizationLibConnector?.updateUserProfile(profileAsJson, idToken, result) ?: notInitialised(result)
            }
            "changeSecurityQuestion" -> {
                val params = call.arguments as Map<*, *>
                val changeSecurityQuestionParameterAsJson =
                    params["changeSecurityQuestionParameterAsJson"] as String? ?: ""
                // Both values default to "" independently, so one can be empty while the other is
                // set.
                val userPropertyId = params["userPropertyId"] as String? ?: ""
                personalizationLibConnector?.changeSecurityQuestion(
                    changeSecurityQuestionParameterAsJson,
                    userPropertyId,
                    result
                ) ?: notInitialised(result)
            }
            "changePassword" -> {
                val params = call.arguments as Map<*, *>
                val changePasswordDataAsJson = params["changePasswordDataAsJson"] as String? ?: ""
                personalizationLibConnector?.changePassword(changePasswordDataAsJson, result) ?: notInitialised(result)
            }
            "confirmMarketing" -> {
                val arguments = call.arguments as Map<*, *>
                // The key starts with a capital M; a missing value becomes "".
                val marketingDataAsJson = arguments["MarketingDataAsJson"] as String? ?: ""
                personalizationLibConnector?.postConfirmMarketing(marketingDataAsJson, result) ?: notInitialised(result)
            }
            "postCustomerFavourPaymethod" -> {
                val arguments = call.arguments as Map<*, *>
                val favourPaymethodDataAsJson =
                    arguments["FavourPaymethodDataAsJson"] as String? ?: ""
                personalizationLibConnector?.postCustomerFavourPaymethod(
                    favourPaymethodDataAsJson,
                    result
                ) ?: notInitialised(result)
            }
            "getLoginStatus" -> {
                personalizationLibConnector?.getLoginStatus(result) ?: notInitialised(result)
            }
            "setMainRequestParameters" -> {
                val arguments = call.arguments as Map<*, *>
                // Stays nullable here; it is only forced non-null inside the connector check.
                val parameters = arguments["parameters"] as String?
                if (personalizationLibConnector != null) {
                    // Throws if parameters is absent, and the !! below throws if fromJson returns
                    // null.
                    val mainRequestParameters = MainRequestParameters.fromJson(parameters!!)
                    personalizationLibConnector?.setMainRequestParameters(
                        mainRequestParameters!!
                    )
                }
                result.success("")
            }
            "getMainRequestParameters" -> {
                personalizationLibConnector?.getMainRequestParameters(result) ?: notInitialised(result)
            }
            "getLogsFile" -> {
                // Needs only context, so it works before "init".
                result.success(PersonalizationController.getLogFilePaths(context))
            }
            "setConsoleLoggingEnabled" -> {
                val arguments = call.arguments as Map<*, *>
                val isDebugModeEnabled = arguments["isDebugMode"] as Boolean
                // Toggles logging on the library directly, without any connector, so it also works
                // before "init".
                PersonalizationController.setConsoleLoggingEnabled(isDebugModeEnabled)
                result.success("")
            }
            "requestPairingKeys" -> {
                personalizationLibConnector?.requestPairingKeys(result) ?: notInitialised(result)
            }
            "deleteBookingOnDemandTrip" -> {
                val params = call.arguments as Map<*, *>
                val tripId = params["tripId"] as String? ?: ""
                personalizationLibConnector?.deleteBookingOnDemandTrip(tripId, result) ?: notInitialised(result)
            }
            "requestUserPaymentConfirmUpdate" -> {
                val params = call.arguments as Map<*, *>
                val providerName = params["providerName"] as String? ?: ""
                // The value under the "userId" key is passed as tokenXHint, as in
                // updateUserProfile.
                val tokenXHint = params["userId"] as String? ?: ""
                personalizationLibConnector?.requestPaymentConfirmUpdate(
                    providerName,
                    tokenXHint,
                    result
                ) ?: notInitialised(result)
            }
            "clearCache" -> {
                // Like logout, replies success whether or not the connector exists.
                personalizationLibConnector?.clearCache()
                result.success("")
            }
            else ->{

            }
        }
    }


    /**
     * Only the method handler is removed; the event channel's stream handler, connector and stored
     * sink are left in place.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    /**
     * A configuration change brings a new Activity, which is pushed to the connector so it never
     * keeps the destroyed one.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
        personalizationLibConnector?.activity = activity
    }

    /**
     * Sets the activity that "init" needs; if a connector already exists, it gets the activity
     * too.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
        personalizationLibConnector?.activity = activity
    }

    /**
     * Does nothing, so the old activity stays referenced until
     * onReattachedToActivityForConfigChanges replaces it.
     */
    override fun onDetachedFromActivityForConfigChanges() {
    }

    /**
     * Also empty: the field and the connector keep the last activity after detachment.
     */
    override fun onDetachedFromActivity() {
    }
}
