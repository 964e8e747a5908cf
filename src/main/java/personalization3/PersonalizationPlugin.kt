/*
 * Bridges Flutter's Dart side to the native personalization layer: Dart calls arrive over a named
 * method channel, and onMethodCall dispatches each one by name. The "init" call must come first,
 * because it decodes the JSON configuration and builds the PersonalizationManager held in perso
 * together with its login, token, profile and cache collaborators. Every later branch that touches
 * perso depends on that. Most branches decode string arguments into request objects and hand a
 * suspend block to launchHandler, which runs it on GlobalScope so the platform thread is not held.
 * An event channel is also registered and keeps its sink while Dart listens.
 */
package personalization3

import android.app.Activity
import android.content.Context
import app.device.AppInfo
import app.identity.ServiceLocator
import app.logging.CiboLogger
import app.logging.LogFileHelper
import app.logging.noOpAppender
import app.profile.CompositeCache
import app.profile.ConditionalCache
import app.profile.JsonHolder
import app.profile.LoginManager
import app.profile.MemoryCache
import app.profile.PersistentCache
import app.profile.ProfileRepository
import app.profile.SecureStorage
import app.profile.TokenRefreshmentManager
import app.profile.UserProfileManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import personalization.Configuration2
import personalization.api.ChangePasswordRequest
import personalization.api.ChangeSecurityQuestionParameter
import personalization.api.ConfirmMarketingRequest
import personalization.api.CreateIdVerificationSessionRequest
import personalization.api.CreateProfileRequest
import personalization.api.DeactivateAccountRequest
import personalization.api.DeleteIdVerificationSessionInfoRequest
import personalization.api.DeleteUserProfileRequest
import personalization.api.GetIdVerificationSessionInfoRequest
import personalization.api.ProfileRequest
import personalization.api.ProfileRequest2
import personalization.api.RefreshProfileRequest
import personalization.api.UpdateProfileRequest
import personalization.api.ValidateUserProfileRequest
import personalization.hasProfile
import personalization2.PersonalizationManager


/**
 * Registered once per engine; the same instance receives engine callbacks, activity callbacks and
 * every method call, so the lateinit fields below are shared across all of them.
 */
class PersonalizationPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
    /**
     * Assigned in onAttachedToEngine; its handler is cleared in onDetachedFromEngine.
     */
    private lateinit var methodChannel: MethodChannel
    /**
     * Non-null only between the stream's onListen and onCancel.
     */
    private var eventSink: EventChannel.EventSink? = null
    /**
     * Set on attach and on reattach after a configuration change. The "logout" branch reads it to
     * post its reply to the UI thread, so logout needs an activity to have been attached.
     */
    private lateinit var activity: Activity
    /**
     * Built by the "init" branch; any branch reading it before init has run throws
     * UninitializedPropertyAccessException, as Kotlin does for an unassigned lateinit property.
     */
    private lateinit var perso: PersonalizationManager
    /**
     * Application context from the engine binding, used to build AppInfo for init and for listing
     * log files.
     */
    private lateinit var context: Context

    /**
     * Starts the handler in a coroutine and returns at once, so onMethodCall does not wait on
     * network or storage work; delivering the handler's value or its failure to result is left to
     * HandlerCoroutine.
     */
    private fun launchHandler(
        call: MethodCall,
        result: Result,
        handler: suspend () -> Any?,
    ) {
        // GlobalScope coroutines are not bound to this plugin's lifecycle, so a call in flight
        // keeps running after the plugin detaches.
        GlobalScope.launch { HandlerCoroutine(handler, result) }
    }


    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        this.activity = binding.activity
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel = MethodChannel(
            flutterPluginBinding.binaryMessenger,
            "belteria.personalization/methodChannel"
        )
        methodChannel.setMethodCallHandler(this)

        val eventChannel = EventChannel(
            flutterPluginBinding.binaryMessenger,
            "belteria.personalization/eventChannel"
        )
        // Dart opening the stream hands over a sink and cancelling it drops the sink, so eventSink
        // tracks whether anyone is listening.
        eventChannel.setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(args: Any?, eventSink: EventChannel.EventSink?) {
                this@PersonalizationPlugin.eventSink = eventSink
            }

            override fun onCancel(args: Any?) {
                this@PersonalizationPlugin.eventSink = null
            }
        })
        // Taken from the engine binding, so it does not change when the activity is recreated.
        this.context = flutterPluginBinding.applicationContext
    }

    /**
     * Left empty, so activity keeps the last attached activity until a reattach replaces it.
     */
    override fun onDetachedFromActivity() {
    }

    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Clearing the handler stops the method channel from routing further calls to this
        // instance.
        methodChannel.setMethodCallHandler(null)
    }

    override fun onMethodCall(
        call: MethodCall,
        result: Result,
    ) {
        // Branches either answer result directly on the calling thread (init, getLogsFile,
        // setConsoleLoggingEnabled, clearCache), post the answer through the activity (logout), or
        // pass a suspend block to launchHandler whose return value becomes the reply.
        when (call.method) {
            "init" -> {
                // The let block ends in result.success, which returns Unit, so the elvis error
                // with code "1" runs only when the "config" argument is absent.
                call.argument<String>("config")?.let { configString ->
                    val isDebugMode = call.argument<Boolean>("isDebugMode") ?: false
                    // isDebugMode defaults to false when omitted, so the appender from
                    // noOpAppender is removed unless the caller asks for debug mode.
                    if (isDebugMode) {
                        CiboLogger.getInstance().addAppender(noOpAppender())
                    } else {
                        CiboLogger.getInstance().removeAppender(noOpAppender())
                    }

                    // A config string that fails to decode throws here, before any service is
                    // built or result is answered.
                    val configuration = JsonHolder.json.decodeFromString<Configuration2>(configString)
                    val appInfo = AppInfo(this.context)
                    // Stored globally on ServiceLocator rather than only passed to the objects
                    // built below.
                    ServiceLocator.appInfo = appInfo
                    // Opens the log file for the current day under the "BELTERIA_PERSONALIZATION"
                    // name, the same name getLogsFile lists from.
                    LogFileHelper(appInfo, "BELTERIA_PERSONALIZATION").openTodayFile()

                    // One ProfileRepository instance is shared by the login manager, the token
                    // refresher and the PersonalizationManager.
                    val apiBackend = ProfileRepository()
                    val memoryCache = MemoryCache()
                    val secureStorage = SecureStorage(appInfo)
                    val persistentCache = PersistentCache(secureStorage)

                    // The composite holds the memory cache first and then the SecureStorage-backed
                    // persistent cache, wrapped in a ConditionalCache whose predicate always
                    // returns true. The same composite goes to LoginManager, UserProfileManager
                    // and PersonalizationManager.
                    val cache = CompositeCache(listOf(memoryCache, ConditionalCache({ true }, persistentCache)))
                    val loginManager = LoginManager(apiBackend, configuration.oauthConfig, cache)
                    val tokenRefreshmentManager = TokenRefreshmentManager(apiBackend)
                    val userProfileManager = UserProfileManager(cache)

                    // Running init again replaces perso with a fresh manager built on fresh
                    // caches.
                    perso = PersonalizationManager(
                        loginManager,
                        apiBackend,
                        tokenRefreshmentManager,
                        userProfileManager,
                        configuration,
                        cache,
                    )

                    // Dart receives an empty string on success.
                    result.success("")
                } ?: result.error("1", "Missing argument 'config'", null)

            }
            "getLogsFile" -> {
                // Builds a new AppInfo and LogFileHelper on each call, so this branch works before
                // init has run.
                result.success(
                    LogFileHelper(
                        AppInfo(this.context),
                        "BELTERIA_PERSONALIZATION"
                    ).listLogFiles()
                )
            }
            "setConsoleLoggingEnabled" -> {
                // The Dart caller's future completes with null once the appender has been
                // switched.
                val isDebugMode = call.argument<Boolean>("isDebugMode") ?: false
                if (isDebugMode) {
                    CiboLogger.getInstance().addAppender(noOpAppender())
                } else {
                    CiboLogger.getInstance().removeAppender(noOpAppender())
                }
                result.success(null)
            }
            "getConfiguration" -> launchHandler(call, result) {
                perso.getConfigResponse()
            }
            "getLoginParameters" -> launchHandler(call, result) {
                perso.getLoginParameters()
            }
            "login" -> launchHandler(call, result) {
                // A missing code or code verifier is passed on as an empty string instead of
                // failing the call.
                val authCode = call.argument<String>("code") ?: ""
                val codeVerifier = call.argument<String>("codeVerifier") ?: ""
                perso.login(authCode, codeVerifier)
            }
            "logout" -> {
                // Runs synchronously on the calling thread before the reply is posted to the
                // activity's UI thread.
                perso.logout()
                activity.runOnUiThread { result.success(null) }
            }
            "hasProfile" -> launchHandler(call, result) {
                // The "url" argument is required; !! throws inside the launched coroutine if it is
                // absent.
                perso.hasProfile(call.argument<String>("url")!!)
            }
            "validateUserProfile" -> launchHandler(call, result) {
                // Decoded with the default Json instance rather than JsonHolder.json, so whatever
                // settings JsonHolder.json carries do not apply. A decode failure becomes null
                // through runCatching and then throws at !!.
                perso.validateUserProfile(call.argument<String>("data")!!.let {
                    runCatching { Json.decodeFromString<ValidateUserProfileRequest>(it) }.getOrNull()!!
                })
            }
            "refreshProfile" -> launchHandler(call, result) {
                // The pattern repeated below: the "data" string is required and is decoded into a
                // request with JsonHolder.json. Any decode failure turns into a null that !!
                // rethrows inside the coroutine.
                perso.refreshProfile(call.argument<String>("data")!!.let {
                    runCatching { JsonHolder.json.decodeFromString<RefreshProfileRequest>(it) }.getOrNull()!!
                })
            }
            "updateProfile" -> launchHandler(call, result) {
                perso.updateProfile(call.argument<String>("data")!!.let {
                    runCatching { JsonHolder.json.decodeFromString<UpdateProfileRequest>(it) }.getOrNull()!!
                })
            }
            "createProfile" -> launchHandler(call, result) {
                perso.createProfile(call.argument<String>("data")!!.let {
                    runCatching { JsonHolder.json.decodeFromString<CreateProfileRequest>(it) }.getOrNull()!!
                })
            }
            "getUserStatus" -> launchHandler(call, result) {
                perso.requestUserStatus()
            }
            "getProfileStatus" -> launchHandler(call, result) {
                // Like validateUserProfile, this request and getUserProfile's are decoded with the
                // default Json instance.
                perso.getProfileStatus(call.argument<String>("data")!!.let {
                    runCatching { Json.decodeFromString<ProfileRequest>(it) }.getOrNull()!!
                })
            }
            "getUserProfile" -> launchHandler(call, result) {
                perso.requestProfile(call.argument<String>("data")!!.let {
                    runCatching { Json.decodeFromString<ProfileRequest2>(it) }.getOrNull()!!
                })
            }
            "refreshToken" -> launchHandler(call, result) {
                perso.refreshToken()
            }
            "confirmMarketing" -> launchHandler(call, result) {
                perso.confirmMarketing(call.argument<String>("data")!!.let {
                    runCatching { JsonHolder.json.decodeFromString<ConfirmMarketingRequest>(it) }.getOrNull()!!
                })
            }
            "changePassword" -> launchHandler(call, result) {
                perso.changePassword(call.argument<String>("data")!!.let {
                    runCatching { JsonHolder.json.decodeFromString<ChangePasswordRequest>(it) }.getOrNull()!!
                })
            }
            "changeSecurityQuestion" -> launchHandler(call, result) {
                // Takes two separate arguments: the JSON-encoded "parameter" and the plain
                // "userPropertyId" string.
                val parameter = call.argument<String>("parameter")!!.let {
                    runCatching { JsonHolder.json.decodeFromString<ChangeSecurityQuestionParameter>(it) }.getOrNull()!!
                }
                perso.changeSecurityQuestion(
                    call.argument<String>("userPropertyId")!!,
                    parameter
                )
            }
            "canDeleteUserProfile" -> launchHandler(call, result) {
                perso.canDeleteUserProfile()
            }
            "deactivateUserProfile" -> launchHandler(call, result) {
                perso.deactivateAccount(call.argument<String>("data")!!.let {
                    runCatching { JsonHolder.json.decodeFromString<DeactivateAccountRequest>(it) }.getOrNull()!!
                })
            }
            "getOpenIdUserInfo" -> launchHandler(call, result) {
                perso.requestOpenIdUserInfo()
            }
            "createIdVerificationSession" -> launchHandler(call, result) {
                // documentType arrives as a string and is parsed with toInt, so "3" becomes 3 and
                // a non-numeric value throws NumberFormatException.
                perso.createIdVerificationSession(
                    CreateIdVerificationSessionRequest(call.argument<String>("documentType")!!.toInt())
                )
            }
            "deleteIdVerificationSessionInfo" -> launchHandler(call, result) {
                // sessionId is sent as a string and parsed to Long, so "42" becomes 42L.
                perso.deleteIdVerificationSessionInfo(
                    DeleteIdVerificationSessionInfoRequest(
                        sessionId = call.argument<String>("sessionId")!!.toLong()
                    )
                )
            }
            "getIdVerificationSessionInfo" -> launchHandler(call, result) {
                // An absent sessionId selects the list of all sessions, while "42" fetches only
                // session 42. A present but non-numeric value throws rather than falling back to
                // the list.
                val sessionId = call.argument<String>("sessionId")?.toLong()
                if (sessionId == null) {
                    perso.getIdVerificationSessionInfos()
                } else {
                    perso.getIdVerificationSessionInfo(
                        GetIdVerificationSessionInfoRequest(sessionId = sessionId)
                    )
                }
            }
            "clearCache" -> {
                // Not launched in a coroutine, so clearStorage runs on the calling thread and the
                // reply follows it directly.
                perso.clearStorage()
                result.success(null)
            }
            "deleteUserProfile" -> launchHandler(call, result) {
                perso.deleteUserProfile(
                    call.argument<String>("data")!!.let {
                        // Decoded with the default Json instance, like validateUserProfile.
                        runCatching { Json.decodeFromString<DeleteUserProfileRequest>(it) }.getOrNull()!!
                    })
            }
        }
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // Replaces the activity dropped by a configuration change so logout keeps posting to a
        // live activity.
        this.activity = binding.activity
    }
}
