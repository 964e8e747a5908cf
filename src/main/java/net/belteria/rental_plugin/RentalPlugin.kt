/*
 * Connects a Flutter method channel named "rental_plugin" to a TelvoNia client on Android, so Dart
 * code can drive rentals, reservations and rental orders. Attaching to the engine registers this
 * object as the call handler and keeps the application context, which "init" then uses to build
 * the TelvoNia instance from a JSON configuration that every later client call reads. Most methods
 * parse the "data" string argument into an API request type, launch a coroutine on the main scope,
 * await the matching TelvoNia call and reply with its response serialized back to JSON. "init",
 * "setToken", "version" and "getLogFilePaths" reply at once without a coroutine, so replyError
 * does not cover exceptions they throw.
 */
package net.belteria.rental_plugin

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import net.belteria.telvonia.TelvoNia
import net.belteria.telvonia.logfiles
import net.belteria.telvonia.api.API

class RentalPlugin : FlutterPlugin, MethodCallHandler {
    /**
     * MainScope runs launched handlers on the Android main dispatcher under a supervisor job, so
     * one failing handler does not cancel the others and each reply is sent from the main thread.
     */
    private val scope = MainScope()
    private lateinit var channel: MethodChannel
    /**
     * The application context, not an activity, is kept so the client built from it is not bound
     * to any single screen's lifetime.
     */
    private lateinit var context: Context
    /**
     * Assigned only by "init"; a second "init" replaces the instance, and later calls go to the
     * new one.
     */
    private lateinit var telvoNia: TelvoNia

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        // The name must match the channel name used on the Dart side, or calls never reach this
        // handler.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "rental_plugin")
        channel.setMethodCallHandler(this)
        context = flutterPluginBinding.applicationContext
    }

    /**
     * Every handler except "init", "version" and unknown methods reads telvoNia, so calling
     * any of them before "init" throws UninitializedPropertyAccessException. Coroutine handlers
     * throw inside the launched job instead of here, and replyError answers the call with the error.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        // Methods are matched by exact name; any name not listed falls through to notImplemented.
        when (call.method) {
            "init" -> {
                // This parse runs outside any coroutine, so malformed configuration JSON throws
                // straight out of onMethodCall, and replyError does not answer it.
                val config = TelvoNia.Configuration.fromJson(getData(call))
                telvoNia = TelvoNia(context, config)
                result.success(null)
            }
            "setToken" -> {
                // The token is handed over as the raw "data" string, with no JSON decoding.
                telvoNia.setToken(getData(call))
                result.success(null)
            }
            "version" -> result.success("{\n  \"number\": \"0.1.6\",\n  \"commitHash\": \"c8ea6266a3ba4d4fb86f12e4c98e4bec633e9250\",\n  \"shortCommitHash\": \"c8ea626\",\n  \"timestamp\": \"2023-11-24T09:41:49+01:00\"\n}")
            "getUid" -> scope.launch(replyError(result)) { result.success(telvoNia.getUid().toJson()) }
            "setUid" -> scope.launch(replyError(result)) {
                // Like the token, the uid is the raw "data" string rather than a parsed request
                // object.
                val uid = getData(call)
                result.success(telvoNia.setUid(uid).toJson())
            }
            "register" -> scope.launch(replyError(result)) {
                // The request is decoded before the suspending call, so bad JSON fails without
                // reaching TelvoNia, and the call is answered with an error through replyError.
                val input = API.Register.Request.fromJson(getData(call))
                result.success(telvoNia.register(input).toJson())
            }

            "unregister" -> scope.launch(replyError(result)) {
                val input = API.Unregister.Request.fromJson(getData(call))
                result.success(telvoNia.unregister(input).toJson())
            }

            "state" -> scope.launch(replyError(result)) {
                val input = API.State.Request.fromJson(getData(call))
                result.success(telvoNia.state(input).toJson())
            }

            "open" -> scope.launch(replyError(result)) {
                val input = API.Open.Request.fromJson(getData(call))
                result.success(telvoNia.open(input).toJson())
            }

            "rent" -> scope.launch(replyError(result)) {
                val input = API.Rent.Request.fromJson(getData(call))
                result.success(telvoNia.rent(input).toJson())
            }

            "endRent" -> scope.launch(replyError(result)) {
                val input = API.EndRent.Request.fromJson(getData(call))
                result.success(telvoNia.endRent(input).toJson())
            }

            "pauseRental" -> scope.launch(replyError(result)) {
                val input = API.PauseRent.Request.fromJson(getData(call))
                result.success(telvoNia.pauseRental(input).toJson())
            }

            "unpauseRental" -> scope.launch(replyError(result)) {
                val input = API.UnpauseRent.Request.fromJson(getData(call))
                result.success(telvoNia.unpauseRental(input).toJson())
            }

            "rentalProviders" -> scope.launch(replyError(result)) {
                // This call takes no input, so any "data" argument sent with it is ignored; the
                // same holds for userRentalProviders.
                result.success(telvoNia.rentalProviders().toJson())
            }

            "userRentalProviders" -> scope.launch(replyError(result)) {
                result.success(telvoNia.userRentalProviders().toJson())
            }

            "createReservation" -> scope.launch(replyError(result)) {
                val input = API.CreateReservation.Request.fromJson(getData(call))
                result.success(telvoNia.createReservation(input).toJson())
            }

            "cancelReservation" -> scope.launch(replyError(result)) {
                val input = API.CancelReservation.Request.fromJson(getData(call))
                result.success(telvoNia.cancelReservation(input).toJson())
            }

            "activeReservations" -> scope.launch(replyError(result)) {
                val input = API.ActiveReservations.Request.fromJson(getData(call))
                result.success(telvoNia.activeReservations(input).toJson())
            }

            "historicRentals" -> scope.launch(replyError(result)) {
                val input = API.HistoricRentals.Request.fromJson(getData(call))
                result.success(telvoNia.historicRentals(input).toJson())
            }

            "detailedReservation" -> scope.launch(replyError(result)) {
                val input = API.DetailedReservation.Request.fromJson(getData(call))
                result.success(telvoNia.detailedReservation(input).toJson())
            }

            "createRentalOrder" -> scope.launch(replyError(result)) {
                val input = API.CreateRentalOrder.Request.fromJson(getData(call))
                result.success(telvoNia.createRentalOrder(input).toJson())
            }

            "detailedRentalOrder" -> scope.launch(replyError(result)) {
                val input = API.DetailedRentalOrder.Request.fromJson(getData(call))
                result.success(telvoNia.detailedRentalOrder(input).toJson())
            }

            "activeRentals" -> scope.launch(replyError(result)) {
                val input = API.ActiveRentals.Request.fromJson(getData(call))
                result.success(telvoNia.activeRentals(input).toJson())
            }

            "getLogFilePaths" -> result.success(telvoNia.logfiles())
            else -> result.notImplemented()
        }
    }

    /**
     * Returns the argument unchanged; each caller decides whether it is JSON to decode or a plain
     * value such as a token or uid.
     */
    private fun getData(call: MethodCall): String {
        // The non-null assertion throws when the "data" argument is absent or null. Inside a
        // launched handler replyError then answers the call with the error.
        return call.argument<String>("data")!!
    }

    /**
     * A launched handler that throws, such as one whose "data" is missing or unparsable, is
     * answered with an error instead of crashing the app.
     */
    private fun replyError(result: Result) = CoroutineExceptionHandler { _, e ->
        result.error("error", e.message, null)
    }

    /**
     * Removing the handler stops the channel from dispatching further calls to this object once
     * the engine detaches.
     */
    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }
}
