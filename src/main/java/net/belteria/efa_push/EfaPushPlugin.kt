/*
 * Bridges the Flutter method channel "efa_push_plugin" to a SubscriptionManager that handles push
 * subscriptions for lines, stops and generic messages, and also sets up logging.
 * onAttachedToEngine registers this handler and keeps the application context. Any call that uses
 * pushController needs "init" to have run first, because that field is only assigned there. Most
 * subscription calls go through handleResult, which runs the work on the IO dispatcher, turns the
 * LibResult into JSON and replies on the main thread. Requests that carry a cancelTokenId are kept
 * in jobs, so a later "cancelJob" call can cancel them.
 */
package net.belteria.efa_push

import android.content.Context
import app.device.AppInfo
import app.logging.CiboLogger
import app.logging.LogAppender
import app.logging.LogFileHelper
import app.logging.LogPriority
import app.push.filter.NotificationLine
import app.push.filter.NotificationStop
import app.push.filter.Subscription
import app.serialization.defaultJson
import app.subscription.LibResult
import app.subscription.SubscriptionManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import java.util.Collections

class EfaPushPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
    private lateinit var channel : MethodChannel
    private lateinit var pushController: SubscriptionManager
    /**
     * MainScope uses a SupervisorJob on the main dispatcher, so one failed or cancelled request
     * does not cancel the other launched requests.
     */
    private val scope = MainScope()
    private lateinit var context: Context
    /**
     * Synchronized because entries are added from onMethodCall on the main thread but removed from
     * completion handlers, which may run on whichever thread finishes the job.
     */
    private val jobs: MutableMap<String, Job> = Collections.synchronizedMap(mutableMapOf())

    /**
     * Payload for unsubscribeLines and unsubscribeStops, decoded from a JSON string argument such
     * as {"ids":[3,7]}.
     */
    @Serializable
    private data class UnsubscribePayload(val ids: List<Long>)

    @Serializable
    private data class SubscribeLinesPayload(val lines: List<NotificationLine>)

    @Serializable
    private data class SubscribeStopsPayload(val stops: List<NotificationStop>)

    /**
     * ignoreUnknownKeys lets the string payloads also carry a cancelTokenId field without breaking
     * decoding into the payload classes.
     */
    private val json = Json { ignoreUnknownKeys = true }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "efa_push_plugin")
        channel.setMethodCallHandler(this)
        // The application context outlives any activity and is used later to build AppInfo in
        // handleInit and handleGetLogFilePaths.
        context = flutterPluginBinding.applicationContext
    }


    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "setConsoleLoggingEnabled" -> {
                // The casts expect a map holding a Boolean under "isDebugMode". Any other shape
                // throws a ClassCastException on the main thread.
                val args = call.arguments as Map<String, Any>
                val isDebugMode = args["isDebugMode"] as Boolean
                handleSetConsoleLoggingEnabled(isDebugMode)
                result.success(null)
            }
            "getLogFilePaths" -> handleGetLogFilePaths(result)
            "init" -> {
                val args = call.arguments as Map<String, Any>
                handleInit(
                    baseUrl = args["baseUrl"] as String,
                    channel = args["channel"] as String,
                    isDebugMode = args["isDebugMode"] as Boolean,
                    result = result,
                )
            }

            "cancelJob" -> {
                val cancelToken = call.arguments as String
                // An unknown or already finished token finds no entry, so nothing happens. The
                // call still reports success.
                jobs[cancelToken]?.cancel()
                result.success(null)
            }

            "subscribeGenericMessages" -> handleResult(call, result) {
                pushController.subscribeGenericMessages()
            }

            "unsubscribeGenericMessages" -> handleResult(call, result) {
                pushController.unsubscribeGenericMessages()
            }

            "subscribeLines" -> handleResult(call, result) {
                // This lambda runs inside handleResult's coroutine, so a malformed JSON string is
                // reported through result.error and does not crash the channel.
                val args = json.decodeFromString<SubscribeLinesPayload>(call.arguments as String)
                pushController.uploadLines(args.lines)
            }

            "unsubscribeLines" -> handleResult(call, result) {
                val args = json.decodeFromString<UnsubscribePayload>(call.arguments as String)
                pushController.unsubscribeLines(args.ids)
            }

            "subscribeStops" -> handleResult(call, result) {
                val args = json.decodeFromString<SubscribeStopsPayload>(call.arguments as String)
                pushController.uploadStops(args.stops)
            }

            "unsubscribeStops" -> handleResult(call, result) {
                val args = json.decodeFromString<UnsubscribePayload>(call.arguments as String)
                pushController.unsubscribeStops(args.ids)
            }

            "getSubscribedLines" -> handleResult(call, result) {
                pushController.fetchLines()
            }

            "getSubscribedStops" -> handleResult(call, result) {
                pushController.fetchStops()
            }

            "setPushActive" -> handleResult(call, result) {
                val args = call.arguments as Map<String, Any>
                val isActive = args["isActive"] as Boolean
                pushController.setPushActive(isActive)
            }

            "getProfile" -> {
                // This branch runs synchronously on the main thread, not through handleResult. It
                // returns the profile as a JSON string, or null if the manager holds no
                // subscription.
                val profile = pushController.getSubscription()
                result.success(profile?.let { defaultJson.encodeToString(Subscription.serializer(), it) })
            }

            "updateToken" -> handleResult(call, result) {
                val args = call.arguments as Map<String, Any>
                val token = args["token"] as String
                // The first token registers a new subscription. Once a subscription exists, later
                // tokens only update it through setLabel.
                val hasSubscription = pushController.getSubscription() != null
                if (!hasSubscription) {
                    pushController.register(token)
                } else {
                    pushController.setLabel(token)
                }
            }

            else -> result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler is detached. Jobs already launched in scope keep running.
        channel.setMethodCallHandler(null)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    }

    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    }

    override fun onDetachedFromActivity() {
    }

    private fun handleInit(
        baseUrl: String,
        channel: String,
        isDebugMode: Boolean,
        result: Result
    ) {
        handleSetConsoleLoggingEnabled(isDebugMode)
        val appInfo = AppInfo(context)
        // Each "init" call builds a new manager, which replaces the one used by later calls.
        pushController = SubscriptionManager(
            baseUrl = baseUrl,
            channel = channel,
            appInfo = appInfo,
            logFilePath = LogFileHelper(
                appInfo,
                "EXAMPLE_PUSH"
            ).openTodayFile(priority = LogPriority.TRACE).path(),
        )
        result.success(null)
    }

    private fun handleSetConsoleLoggingEnabled(isDebugMode: Boolean) {
        // Debug mode adds the no-op appender to the shared logger, and any other mode removes it
        // again.
        if (isDebugMode) {
            CiboLogger.getInstance().addAppender(LogAppender.noOpAppender())
        } else {
            CiboLogger.getInstance().removeAppender(LogAppender.noOpAppender())
        }
    }

    private fun handleGetLogFilePaths(result: Result) {
        // The log files listed here come from the same "EXAMPLE_PUSH" LogFileHelper that
        // handleInit passes to the manager.
        result.success(
            LogFileHelper(
                AppInfo(context),
                "EXAMPLE_PUSH"
            ).listLogFiles()
        )
    }

    private fun handleResult(
        call: MethodCall,
        result: Result,
        block: suspend () -> LibResult<*>
    ) {
        // The launch returns right away, so onMethodCall is not blocked. The reply is sent later
        // from the coroutine.
        val job = scope.launch(Dispatchers.IO) {
            val json = try {
                val libResult = block()
                libResult.toJson()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    result.error("error", e.message, null)
                }
                return@launch
            }
            withContext(Dispatchers.Main) {
                result.success(json)
            }
        }

        // Jobs registered under a cancel token can later be cancelled via "cancelJob"
        val cancelTokenId = when (val args = call.arguments) {
            is Map<*, *> -> args["cancelTokenId"] as? String
            is String -> (json.parseToJsonElement(args) as? kotlinx.serialization.json.JsonObject)
                ?.get("cancelTokenId")?.jsonPrimitive?.contentOrNull
            else -> null
        }
        if (cancelTokenId != null) {
            jobs[cancelTokenId] = job
            // The handler runs once the job ends for any reason and removes the token, so jobs
            // keeps only running requests. For example, "cancelJob" with token "abc" cancels the
            // job, the handler removes "abc", and Flutter receives the "cancel" error.
            job.invokeOnCompletion { cause ->
                jobs.remove(cancelTokenId)
                if (cause !is CancellationException) return@invokeOnCompletion
                // The completion handler cannot suspend, so a new coroutine is launched to post
                // the error reply on the main thread.
                scope.launch {
                    withContext(Dispatchers.Main) { result.error("cancel", "Request ${call.method} was cancled", null) }
                }
            }
        }
    }
}
