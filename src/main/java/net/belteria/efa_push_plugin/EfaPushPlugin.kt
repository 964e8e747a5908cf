/*
 * Connects a Flutter method channel named "efa_push_plugin" to a push Controller built by
 * ControllerFactory. onAttachedToEngine registers this object as the channel's handler and keeps
 * the application context, and onMethodCall sends each method name to a handler. "init" has to run
 * first because it builds pushController, which every later handler uses. Most handlers read their
 * arguments on the calling thread, run the controller call in a GlobalScope coroutine on the IO
 * dispatcher, and answer the Flutter Result on the main thread through the top-level block
 * functions. Lists and profiles cross the channel as JSON strings in both directions.
 */
package net.belteria.efa_push_plugin

import android.app.Activity
import android.content.Context
import androidx.annotation.NonNull

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

import net.belteria.common.error.BelteriaError
import net.belteria.push.Controller
import net.belteria.push.ControllerFactory
import net.belteria.push.data.NotificationLine
import net.belteria.push.data.NotificationStop
import net.belteria.push.data.Profile

/**
 * class plugin
 *
 */
class EfaPushPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
    /**
     * When attached to activity
     *
     * @param binding the binding
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {}

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {}

    override fun onDetachedFromActivity() {}
    private lateinit var channel: MethodChannel
    private lateinit var pushController: Controller
    lateinit var context: Context
    private lateinit var activity: Activity
    /**
     * Unknown keys are ignored, so JSON from Dart that has fields missing from NotificationStop or
     * NotificationLine still decodes, and the extra fields are dropped.
     */
    val jsonIgnoreUnknownKeys = Json { ignoreUnknownKeys = true }

    /**
     * When attached to engine
     *
     * @param flutterPluginBinding the flutter plugin binding
     */
    override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPluginBinding) {
        // The name must match the MethodChannel name used on the Dart side, or no calls arrive
        // here.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "efa_push_plugin")
        channel.setMethodCallHandler(this)
        // The application context outlives any activity; ControllerFactory.create and
        // getLogFilePaths both receive it.
        context = flutterPluginBinding.applicationContext
    }

    /**
     * Dispatches a method call to its handler
     *
     * @param call the call
     * @param result the result
     */
    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
        // Names not listed are answered with notImplemented. The Dart name "getLogFilePaths" goes
        // to handleGetLogFilePath.
        when (call.method) {
            "init" -> handleInit(call, result)
            "setConsoleLoggingEnabled" -> handleSetConsoleLoggingEnabled(call, result)
            "getLogFilePaths" -> handleGetLogFilePath(result)
            "updateToken" -> handleUpdateToken(call, result)
            "setPushActive" -> handleSetPushActive(call, result)
            "subscribeStops" -> handleSubscribeStops(call, result)
            "subscribeLines" -> handleSubscribeLines(call, result)
            "getSubscribedLines" -> handleGetSubscribedLines(result)
            "getSubscribedStops" -> handleGetSubscribedStops(result)
            "unsubscribeLines" -> handleUnsubscribeLines(call, result)
            "unsubscribeStops" -> handleUnsubscribeStops(call, result)
            "getProfile" -> handleGetProfile(result)
            else -> result.notImplemented()
        }
    }

    /**
     * When detached from engine
     *
     * @param binding the binding
     */
    override fun onDetachedFromEngine(@NonNull binding: FlutterPluginBinding) {
        // After this, calls on the channel no longer reach this instance.
        channel.setMethodCallHandler(null)
    }

    private fun handleInit(call: MethodCall, result: Result) {
        // The arguments must be a map that holds baseUrl, channel and isDebugMode. A missing key
        // yields null, and the non-null cast then throws on the calling thread.
        val baseUrl = (call.arguments as Map<String, String>)["baseUrl"] as String
        val channel = call.arguments["channel"] as String
        val isDebugMode = (call.arguments as Map<String, Boolean>)["isDebugMode"] as Boolean
        // The logging flag is applied before the controller is created.
        ControllerFactory.setConsoleLoggingEnabled(isDebugMode)

        // Calling init again replaces the controller, so later calls use the new base URL and
        // channel.
        pushController = ControllerFactory.create(baseUrl, channel, context)
        // Init answers at once on the calling thread and starts no coroutine.
        result.success(null)
    }

    private fun handleSetConsoleLoggingEnabled(call: MethodCall, result: Result) {
        val isDebugMode = (call.arguments as Map<String, Boolean>)["isDebugMode"] as Boolean
        ControllerFactory.setConsoleLoggingEnabled(isDebugMode)
        result.success(null)
    }

    private fun handleGetLogFilePath(result: Result) {
        // This job has no replyError handler attached; the block answers with the path list on the
        // main thread.
        GlobalScope.launch(Dispatchers.IO) {
            handleGetLogFilePathBlock(result, this@EfaPushPlugin)
        }
    }

    /**
     * The argument is the bare token string, not a map.
     */
    private fun handleUpdateToken(call: MethodCall, result: Result) {
        val token = call.arguments as String
        handleResultBelteriaError(result) {
            // With a stored profile whose reference equals the token, the call succeeds with no
            // server call; with a different reference, the token is updated. For example, stored
            // "abc" and token "abc" return null, while stored "abc" and token "xyz" call
            // updateToken("xyz").
            pushController.getProfile()?.let {
                if (it.reference == token) {
                    return@handleResultBelteriaError null
                } else {
                    return@handleResultBelteriaError pushController.updateToken(token)
                }
            }
            // This is reached only when getProfile returns null, because both branches inside let
            // return from the lambda.
            return@handleResultBelteriaError pushController.register(token)
        }
    }

    private fun handleSetPushActive(call: MethodCall, result: Result) {
        val pushActive = call.arguments as Boolean
        handleResultBelteriaError(result) {
            pushController.setPushActive(pushActive)
        }
    }

    private fun handleSubscribeStops(call: MethodCall, result: Result) {
        val notificationStops = call.arguments as String
        // Decoding runs before the coroutine starts, so malformed JSON throws on the calling
        // thread instead of going through replyError.
        val data: List<NotificationStop> = jsonIgnoreUnknownKeys.decodeFromString(notificationStops)

        handleResultBelteriaError(result) {
            pushController.subscribeStops(data)
        }
    }

    private fun handleSubscribeLines(call: MethodCall, result: Result) {
        val notificationLines = call.arguments as String
        // The argument is a JSON array string, decoded the same way as for stops.
        val data: List<NotificationLine> = jsonIgnoreUnknownKeys.decodeFromString(notificationLines)

        handleResultBelteriaError(result) {
            pushController.subscribeLines(data)
        }
    }

    private fun handleGetSubscribedLines(result: Result) {
        // The success value is a JSON array string, and it becomes "[]" when the controller gives
        // a null list without an error.
        handleResultPairBelteriaErrorNotificationLine(result) {
            pushController.getSubscribedLines()
        }
    }

    private fun handleGetSubscribedStops(result: Result) {
        handleResultPairBelteriaErrorNotificationStop(result) {
            pushController.getSubscribedStops()
        }
    }

    private fun handleUnsubscribeLines(call: MethodCall, result: Result) {
        val unsubscribeLineIds = call.arguments as String
        // Ids come as a JSON array of numbers, for example "[12,40]" decodes to listOf(12L, 40L).
        val data: List<Long> = jsonIgnoreUnknownKeys.decodeFromString(unsubscribeLineIds)

        handleResultBelteriaError(result) {
            pushController.unsubscribeLines(data)
        }
    }

    private fun handleUnsubscribeStops(call: MethodCall, result: Result) {
        val unsubscribeStopIds = call.arguments as String
        val data: List<Long> = jsonIgnoreUnknownKeys.decodeFromString(unsubscribeStopIds)

        handleResultBelteriaError(result) {
            pushController.unsubscribeStops(data)
        }
    }

    private fun handleGetProfile(result: Result) {
        // The profile is sent back as a JSON string, or as null when none is stored.
        handleResultProfile(result) {
            pushController.getProfile()
        }
    }

    /**
     * Each wrapper adds replyError to the coroutine context, so an exception thrown by the
     * controller becomes an "error" reply.
     */
    private fun handleResultBelteriaError(result: Result, method: suspend () -> BelteriaError?) {
        GlobalScope.launch(Dispatchers.IO + replyError(result)) {
            handleResultBelteriaErrorBlock(method, result)
        }
    }

    private fun handleResultPairBelteriaErrorNotificationLine(result: Result, method: suspend () -> Pair<BelteriaError?, List<NotificationLine>?>) {
        GlobalScope.launch(Dispatchers.IO + replyError(result)) {
            handleResultPairLinesBlock(method, result, this@EfaPushPlugin)
        }
    }

    private fun handleResultPairBelteriaErrorNotificationStop(result: Result, method: suspend () -> Pair<BelteriaError?, List<NotificationStop>?>) {
        GlobalScope.launch(Dispatchers.IO + replyError(result)) {
            handleResultPairStopsBlock(method, result, this@EfaPushPlugin)
        }
    }

    private fun handleResultProfile(result: Result, method: suspend () -> Profile?) {
        GlobalScope.launch(Dispatchers.IO + replyError(result)) {
            handleResultProfileBlock(method, result)
        }
    }

    private fun handleResultPairBelteriaErrorDeleteSubscriptionSuccessStatus(result: Result, method: suspend () -> Pair<BelteriaError?, Boolean>) {
        GlobalScope.launch(Dispatchers.IO + replyError(result)) {
            handleResultPairStatusBlock(method, result)
        }
    }

    /**
     * A job that throws, such as a call before "init", is answered with an error instead of
     * crashing the app.
     */
    private fun replyError(result: Result) = CoroutineExceptionHandler { _, e ->
        GlobalScope.launch(Dispatchers.Main) { result.error("error", e.message, null) }
    }

    /**
     * This is declared inside the class, so the top-level blocks need the plugin as a receiver and
     * call it through with(plugin). It yields an object with "code", "tag" and "message".
     */
    fun BelteriaError.toJsonElement(): JsonObject = buildJsonObject {
        put("code", code)
        put("tag", tag)
        put("message", message)
    }

}

// The bodies of the IO jobs above; each answers the Flutter result on the main thread.

private suspend fun handleGetLogFilePathBlock(result: Result, plugin: EfaPushPlugin) {
    // The context comes from the plugin's public property, which onAttachedToEngine sets.
    val paths = ControllerFactory.getLogFilePaths(plugin.context)
    withContext(Dispatchers.Main) { result.success(paths) }
}

/** A null error answers success with no value; an error answers with its code, message and JSON. */
private suspend fun handleResultBelteriaErrorBlock(method: suspend () -> BelteriaError?, result: Result) {
    // The method runs in the caller's IO coroutine. Only the reply switches to the main thread,
    // where Flutter expects results to be delivered.
    val error = method()
    withContext(Dispatchers.Main) {
        // A null error counts as success. Otherwise the error code becomes the string error code,
        // and toJson supplies the details.
        if (error == null) result.success(null) else result.error(error.code.toString(), error.message, error.toJson())
    }
}

private suspend fun handleResultPairLinesBlock(
    method: suspend () -> Pair<BelteriaError?, List<NotificationLine>?>,
    result: Result,
    plugin: EfaPushPlugin,
) {
    // The error takes precedence, so lines are ignored whenever an error is present.
    val (error, lines) = method()
    withContext(Dispatchers.Main) {
        if (error != null) {
            // The details are the JSON text from toJsonElement, for example
            // {"code":3,"tag":"x","message":"m"}.
            result.error(error.code.toString(), error.message, with(plugin) { error.toJsonElement() }.toString())
        } else {
            // A null list with no error is encoded as "[]", so Dart always receives an array.
            result.success(Json.encodeToString(lines.orEmpty()))
        }
    }
}

private suspend fun handleResultPairStopsBlock(
    method: suspend () -> Pair<BelteriaError?, List<NotificationStop>?>,
    result: Result,
    plugin: EfaPushPlugin,
) {
    // As with lines, an error hides any stops that came with it.
    val (error, stops) = method()
    withContext(Dispatchers.Main) {
        if (error != null) {
            result.error(error.code.toString(), error.message, with(plugin) { error.toJsonElement() }.toString())
        } else {
            // A null stop list without an error is answered as "[]".
            result.success(Json.encodeToString(stops.orEmpty()))
        }
    }
}

/** Without a stored profile the answer is null. */
private suspend fun handleResultProfileBlock(method: suspend () -> Profile?, result: Result) {
    val profile = method()
    // Profile serialization runs on the main thread inside withContext.
    withContext(Dispatchers.Main) { result.success(profile?.let { Json.encodeToString(it) }) }
}

private suspend fun handleResultPairStatusBlock(method: suspend () -> Pair<BelteriaError?, Boolean>, result: Result) {
    // The Boolean status is sent as it is, but only when no error came back.
    val (error, status) = method()
    withContext(Dispatchers.Main) {
        if (error != null) result.error(error.code.toString(), error.message, error.toJson()) else result.success(status)
    }
}
