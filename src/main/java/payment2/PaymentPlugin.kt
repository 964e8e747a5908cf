/*
 * Connects a Flutter method channel named "payment_plugin" to a payment client. Attaching to the
 * engine registers this object as the channel's handler and keeps the application context. "init"
 * must run before the payment calls: it parses a JSON configuration and builds the client on a
 * chain of wrapped backends, stored in paymentManager. Each payment call then parses its "data"
 * argument into a request type, runs the client call in a main-scope coroutine and replies with
 * the response's JSON. "getLogFilePaths" and "version" do not use the client.
 */
package payment2

import android.content.Context
import app.device.AppInfo
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.logging.CiboLogger
import app.logging.LogFileHelper
import app.logging.LogPriority
import app.logging.noOpAppender
import mockbackend.MockPaymentBackend
import payment.customer.ConfirmProviderRequest
import payment.customer.DeletePaymethodIdRequest
import payment.customer.FavourPaymentMethodRequest
import payment.customer.PaymentApi
import payment.customer.PaymentInfoRequest
import payment.customer.ReactivateProviderRequest
import payment.customer.TokenizeRequest
import payment.customer.UpdateProviderRequest
import app.payment.api.AuthorizingPaymentBackend
import app.payment.api.CachedBackend
import app.payment.api.PaymentApiClient
import paymentcache.PaymentCache
import payment.PaymentClient
import payment.PaymentConfiguration
import paymentclient.fromJson

class PaymentPlugin : FlutterPlugin, MethodCallHandler {
    private lateinit var channel: MethodChannel
    /**
     * Set only by "init". Until then, any branch that reads it throws. In the launched branches
     * replyError answers that throw; in "setToken" and "clearCache" it escapes onMethodCall.
     */
    private lateinit var paymentManager: PaymentClient
    private lateinit var context: Context
    /**
     * MainScope runs on the main dispatcher with a SupervisorJob, so one failed request does not
     * cancel the others.
     */
    private val scope = MainScope()


    /**
     * A missing or null "data" argument makes this throw. In the launched branches the throw
     * happens inside the coroutine, not in onMethodCall itself, and replyError answers it.
     */
    private fun MethodCall.getData(): String {
        return this.argument("data")!!
    }

    /**
     * A launched call that throws, such as one whose "data" is missing or unparsable, is answered
     * with an error instead of crashing the app.
     */
    private fun replyError(result: Result) = CoroutineExceptionHandler { _, e ->
        result.error("error", e.message, null)
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The name must match the one the Dart side uses to open its channel.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "payment_plugin")
        channel.setMethodCallHandler(this)
        context = flutterPluginBinding.applicationContext
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler is cleared; launched coroutines in scope are not touched here.
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "init" -> {

                // This parse runs synchronously, outside any coroutine, so malformed or missing
                // config throws out of onMethodCall instead of reaching replyError.
                val config = call.getData().fromJson<PaymentConfiguration>()

                val version = AppInfo(context)

                val cibologger = LogFileHelper(version, "ACME_PAYMENT")
                val loglevel = LogPriority.TRACE
                val logFile = cibologger.openTodayFile()


                if (config.enableLogging) {
                    CiboLogger.getInstance().addAppender(
                        noOpAppender()
                    )
                } else {
                    CiboLogger.getInstance().removeAppender(
                        noOpAppender()
                    )
                }


                // The real client is built only when useMockBackend is false, and only then is
                // baseUrl read.
                var api: PaymentApi =
                    if (config.useMockBackend)
                        MockPaymentBackend()
                    else
                        PaymentApiClient(config.baseUrl, version)


                // With enableCaching on, the chain is AuthorizingPaymentBackend over CachedBackend
                // over the base backend. With it off, AuthorizingPaymentBackend wraps the base
                // directly. Either way the authorizing wrapper is outermost.
                if (config.enableCaching)
                    api = CachedBackend(api)
                api = AuthorizingPaymentBackend(api)


                // A repeated "init" replaces the client with a new one built from the new
                // configuration.
                paymentManager = PaymentClient(api, version)
                result.success(null)
            }

            "setToken" -> {
                // Runs synchronously on the calling thread, and the reply is sent only after
                // setToken returns.
                paymentManager.setToken(call.getData())
                result.success(null)
            }

            "getTokenizeUrl" ->  {
                // Each request runs in a coroutine on the main scope, and onMethodCall returns
                // before the reply. The result is answered later from the main thread, once the
                // client call finishes, or by replyError once it throws.
                scope.launch(replyError(result)) {
                    val query = call.getData().fromJson<TokenizeRequest>()
                    // The channel name and client method differ: "getTokenizeUrl" goes to
                    // submitQuery. Likewise each branch below pairs its request type with the
                    // submit method it calls.
                    val response = paymentManager.submitQuery(query)
                    result.success(response.toJson())
                }
            }
            "updateProvider" ->  {
                scope.launch(replyError(result)) {
                    val recurring = call.getData().fromJson<UpdateProviderRequest>()
                    val response = paymentManager.submitRecurring(recurring)
                    result.success(response.toJson())
                }
            }
            "deletePaymethodId" ->  {
                scope.launch(replyError(result)) {
                    val refund = call.getData().fromJson<DeletePaymethodIdRequest>()
                    val response = paymentManager.submitRefund(refund)
                    result.success(response.toJson())
                }
            }
            "confirmProvider" ->  {
                scope.launch(replyError(result)) {
                    val confirm = call.getData().fromJson<ConfirmProviderRequest>()
                    val response = paymentManager.submitConfirm(confirm)
                    result.success(response.toJson())
                }
            }
            "reactivateProvider" ->  {
                scope.launch(replyError(result)) {
                    val status = call.getData().fromJson<ReactivateProviderRequest>()
                    val response = paymentManager.submitStatus(status)
                    result.success(response.toJson())
                }
            }
            "getPaymentInfo" ->  {
                scope.launch(replyError(result)) {
                    // A PaymentInfoRequest is handed to submitVoid; the local name follows that
                    // method.
                    val void = call.getData().fromJson<PaymentInfoRequest>()
                    val response = paymentManager.submitVoid(void)
                    result.success(response.toJson())
                }
            }
            "favourPaymentMethod" ->  {
                scope.launch(replyError(result)) {
                    val capture = call.getData().fromJson<FavourPaymentMethodRequest>()
                    val response = paymentManager.submitCapture(capture)
                    result.success(response.toJson())
                }
            }

            "getLogFilePaths" -> {
                // A helper is built afresh on each call, so this branch works before "init".
                val cibologger = LogFileHelper(AppInfo(context), "ACME_PAYMENT")
                // The list of strings is sent as-is; the standard method codec carries it to Dart
                // as a list.
                val sendFiles : List<String> = cibologger.listLogFiles()
                result.success(sendFiles)
            }


            "clearCache" -> {
                // fails like the other calls when "init" has not run yet
                paymentManager
                // The cache is cleared through PaymentCache directly, whether or not enableCaching
                // was set at "init".
                PaymentCache.clear()
                // Answers with an empty string, where "init" and "setToken" answer null.
                result.success("")
            }

            "version" -> {
                // A fixed JSON literal; trimIndent removes the shared leading indentation so the
                // text reaches Dart unindented.
                result.success(
                    """
                        {
                          "number": "1.0.2",
                          "commitHash": "2f02c30c059d00c3247b7e58973dd37ae5e6135e",
                          "shortCommitHash": "2f02c30",
                          "timestamp": "2025-03-05T11:38:34+01:00"
                        }
                        """.trimIndent()
                )
            }


            else -> result.notImplemented()
        }
    }
}
