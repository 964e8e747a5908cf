/*
 * Bridges a Flutter method channel to a rental repository. The engine attaches the plugin, and a
 * Dart "init" call then builds the repository from a JSON configuration. Most later calls are
 * launched on a main-thread coroutine scope. Each one passes the call's "data" string, or a
 * request parsed from it, to one repository method and replies with the result serialized to JSON.
 * "setToken", "getLogFilePaths" and "version" are answered synchronously.
 */
package rental.plugin

import android.content.Context
import app.device.AppInfo
import app.logging.CiboLogger
import app.logging.LogFileHelper
import app.logging.LogPriority
import app.logging.noOpAppender
import app.rental.RemoteRentalSource
import app.rental.RentalService
import app.rental.RentalSourceCache
import rental.api.MockRentalApi
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import rental.api.ActiveRentalsRequest
import rental.api.DetailedRentalOrderRequest
import rental.api.HistoricRentalsRequest
import telvonia.RentalConfiguration
import telvonia.RentalRepository

/**
 * Acts as both the Flutter plugin and the channel's handler, so the engine binding and the Dart
 * calls share one instance and its fields.
 */
class RentalPlugin: FlutterPlugin, MethodCallHandler {
  /**
   * Assigned in onAttachedToEngine; reading it before attachment throws.
   */
  private lateinit var channel : MethodChannel
  /**
   * The application context from the binding, kept so that "init" can build AppInfo after
   * attachment.
   */
  private lateinit var context: Context
  /**
   * Set only by "init"; every call that reaches it before "init" has run throws, and is answered
   * with an error.
   */
  private lateinit var telvoNia: RentalRepository

  /**
   * Launched calls run on the main dispatcher, so result.success and result.error are also called
   * from the main thread.
   */
  private val scope = MainScope()

  /**
   * Throws NullPointerException when "data" is absent. Inside a launched call, replyError turns
   * that into an error reply. In the synchronous "init" and "setToken" branches it escapes
   * onMethodCall instead.
   */
  private fun getDataArgument(call: MethodCall) = call.argument<String>("data")!!

  /**
   * A launched call that throws, such as one whose "data" is missing or unparsable, is answered
   * with an error instead of crashing the app.
   */
  private fun replyError(result: Result) = CoroutineExceptionHandler { _, e ->
    result.error("error", e.message, null)
  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // The channel name must match the one the Dart side uses, or no calls arrive here.
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "rental_plugin")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Once the handler is cleared, incoming calls no longer reach onMethodCall.
    channel.setMethodCallHandler(null)
  }

  /**
   * Calls backed by suspend functions are launched and return at once; Flutter gets its reply only
   * when the coroutine calls result.success, or replyError once it throws.
   */
  override fun onMethodCall(call: MethodCall, result: Result) {
    when(call.method){
      "init" -> {
        // A parse failure here happens outside any coroutine, so it is not reported through
        // replyError.
        val configuration = RentalConfiguration.fromJson(getDataArgument(call))

        val appInfo = AppInfo(context)
        val logFileHelper = LogFileHelper(appInfo, "BELTERIA_RENTAL")
        val logLevel = LogPriority.TRACE
        // Runs setup on the log helper before the logging appender is added or removed below.
        logFileHelper.setup()

        // Adds the appender when logging is enabled and removes it otherwise, so a repeated "init"
        // can switch logging either way.
        if (configuration.enableLogging) CiboLogger.getInstance().addAppender(noOpAppender())
        else CiboLogger.getInstance().removeAppender(noOpAppender())

        // Picks the source from configuration flags. For example, useMockBackend=true with
        // enableCaching=true yields RentalSourceCache(MockRentalApi()). useMockBackend=false with
        // enableCaching=false yields a bare RemoteRentalSource built from baseUrl.
        val source = when {
          configuration.useMockBackend -> MockRentalApi()
          else -> RemoteRentalSource(configuration.baseUrl, appInfo)
        }.let {
          if (configuration.enableCaching) RentalSourceCache(it)
          else it
        }

        val service = RentalService(source)

        // A repeated "init" replaces the repository. A launched call reads this field only when
        // its coroutine runs.
        telvoNia = RentalRepository(service, appInfo)

        result.success(null)
      }

      "requestInvoice" -> scope.launch(replyError(result)) {
        // Each launched branch follows this pattern: pass the raw "data" string on, then reply
        // with the result's toJsonString.
        telvoNia.requestInvoice(getDataArgument(call)).let { result.success(it.toJsonString()) }
      }
      "getLegalAgreements" -> scope.launch(replyError(result)) {
        telvoNia.getLegalAgreements(getDataArgument(call)).let { result.success(it.toJsonString()) }
      }
      "updateLegalAgreements" -> scope.launch(replyError(result)) {
        telvoNia.updateLegalAgreements(getDataArgument(call)).let { result.success(it.toJsonString()) }
      }

      "userRentalProviders" -> scope.launch(replyError(result)) {
        // The channel method names do not match the repository method names. "userRentalProviders"
        // calls loadLocations, and "rentalProviders" calls loadCreditCategories.
        telvoNia.loadLocations().let { result.success(it.toJsonString()) }
      }
      "rentalProviders" -> scope.launch(replyError(result)) {
        telvoNia.loadCreditCategories().let { result.success(it.toJsonString()) }
      }

      "activeRentals" -> scope.launch(replyError(result)) {
        // The JSON is parsed into ActiveRentalsRequest before the call, and "activeReservations"
        // parses the same request type. A parse error is answered through replyError.
        val request = ActiveRentalsRequest.fromJson(getDataArgument(call))
        telvoNia.loadCreditAvailability(request).let {
          result.success(it.toJsonString())
        }
      }

      "activeReservations" -> scope.launch(replyError(result)) {
        telvoNia.loadReservations(ActiveRentalsRequest.fromJson(getDataArgument(call))).let {
          result.success(it.toJsonString())
        }
      }

      "createReservation" -> scope.launch(replyError(result)) {
        telvoNia.createReservation(getDataArgument(call)).let { result.success(it.toJsonString()) }
      }
      "cancelReservation" -> scope.launch(replyError(result)) {
        telvoNia.cancelReservation(getDataArgument(call)).let { result.success(it.toJsonString()) }
      }
      "detailedReservation" -> scope.launch(replyError(result)) {
        telvoNia.loadDetailedReservation(getDataArgument(call)).let { result.success(it.toJsonString()) }
      }
      "createRentalOrder" -> scope.launch(replyError(result)) {
        telvoNia.createRentalOrder(getDataArgument(call)).let { result.success(it.toJsonString()) }
      }
      "rent" -> scope.launch(replyError(result)) {
        telvoNia.rent(getDataArgument(call)).let { result.success(it.toJsonString()) }
      }
      "endRent" -> scope.launch(replyError(result)) {
        telvoNia.endRent(getDataArgument(call)).let { result.success(it.toJsonString()) }
      }
      "pauseRental" -> scope.launch(replyError(result)) {
        telvoNia.pauseRental(getDataArgument(call)).let { result.success(it.toJsonString()) }
      }
      "unpauseRental" -> scope.launch(replyError(result)) {
        telvoNia.unpauseRental(getDataArgument(call)).let { result.success(it.toJsonString()) }
      }
      "open" -> scope.launch(replyError(result)) {
        telvoNia.open(getDataArgument(call)).let { result.success(it.toJsonString()) }
      }
      "state" -> scope.launch(replyError(result)) {
        telvoNia.state(getDataArgument(call)).let { result.success(it.toJsonString()) }
      }

      "register" -> scope.launch(replyError(result)) {
        telvoNia.register(getDataArgument(call)).let { result.success(it.toJsonString()) }
      }
      "unregister" -> scope.launch(replyError(result)) {
        telvoNia.unregister(getDataArgument(call)).let { result.success(it.toJsonString()) }
      }
      "currentCredit" -> scope.launch(replyError(result)) {
        telvoNia.currentCredit(getDataArgument(call)).let { result.success(it.toJsonString()) }
      }

      "uploadPhoto" -> scope.launch(replyError(result)) {
        telvoNia.uploadPhoto(getDataArgument(call)).let { result.success(it.toJsonString()) }
      }

      "historicRentals" -> scope.launch(replyError(result)) {
        val request = HistoricRentalsRequest.fromJson(getDataArgument(call))
        telvoNia.loadHistoricRentals(request).let { result.success(it.toJsonString()) }
      }
      "detailedRentalOrder" -> scope.launch(replyError(result)) {
        val request = DetailedRentalOrderRequest.fromJson(getDataArgument(call))
        telvoNia.loadDetailedRentalOrder(request).let { result.success(it.toJsonString()) }
      }

      "setToken" -> {
        // Runs synchronously, not launched, and replies null. It forwards "data" to setLocation.
        telvoNia.setLocation(getDataArgument(call))
        result.success(null)
      }

      "setUid" -> scope.launch(replyError(result)) {
        telvoNia.setUid(getDataArgument(call)).let { result.success(it.toJsonString()) }
      }

      "getUid" -> scope.launch(replyError(result)) {
        // Takes no "data" argument, so a call without one still reaches the repository.
        telvoNia.getUid().let { result.success(it.toJsonString()) }
      }
      "deleteUid" -> scope.launch(replyError(result)) {
        telvoNia.deleteUid(getDataArgument(call)).let { result.success(it.toJsonString()) }
      }

      "getLogFilePaths" -> {
        // Built from the repository's settings with the same tag as in "init", so it lists the log
        // files that "init" set up. This branch needs "init" to have run first.
        LogFileHelper(telvoNia.settings, "BELTERIA_RENTAL")
          .listLogFiles()
          .let(result::success)
      }

      "version" -> result.success("{\n  \"number\": \"1.1.1\",\n  \"commitHash\": \"88f5409d6473f0243eb0013d904abc1c3a39bdc8\",\n  \"shortCommitHash\": \"88f5409\",\n  \"timestamp\": \"2025-03-27T10:09:49+01:00\"\n}")

      else -> result.notImplemented()
    }
  }
}
