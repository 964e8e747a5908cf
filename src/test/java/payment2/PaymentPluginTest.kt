/*
 * Drives the payment_plugin Flutter method channel of a Robolectric-built MainActivity from start
 * to finish. Each test sends init, then usually setToken, then plugin calls, and checks both the
 * decoded answers and the requests recorded by the server from StandIns. Every call passes its
 * arguments as one string under the key data. Answers come back as JSON text, and the helpers
 * unpack its value or error field. Order matters: init sets the base URL and options first, and
 * calls made before setToken are refused without reaching the server.
 */
package payment2

import android.os.Looper
import com.mdv.companion.MainActivity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.FlutterException
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import standin.StandIns
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class PaymentPluginTest {

    /**
     * JUnit creates a fresh instance for each test, so every test gets its own activity, Flutter
     * engine and server, and state set by init or setToken does not carry over between tests.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val server = StandIns.start()

    /**
     * Closes the default server after each test; the extra server in the error test is closed by
     * that test itself.
     */
    @After
    fun stop() = server.close()

    /**
     * Sends the method with {data: data} encoded by StandardMethodCodec and waits for the reply.
     * decodeEnvelope returns a success result as a String and throws FlutterException for an error
     * envelope. If no reply arrives within 10 seconds, answer!! fails with a NullPointerException.
     */
    private fun call(method: String, data: String): String? {
        var answer: ByteBuffer? = null
        activity.flutterEngine.dartExecutor.hostMessenger.send(
            "payment_plugin",
            StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, mapOf("data" to data))),
            BinaryMessenger.BinaryReply { answer = it })
        val end = System.currentTimeMillis() + 10_000
        while (answer == null && System.currentTimeMillis() < end) {
            // Robolectric runs queued main-thread work only when the looper is idled, so without
            // this the reply callback would not run; the short sleep gives background work time
            // between passes.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return StandardMethodCodec.INSTANCE.decodeEnvelope(answer!!) as String?
    }

    private fun value(method: String, data: String) = JSONObject(call(method, data)!!).getJSONObject("value")

    /**
     * The error field holds JSON as a string, so it is parsed a second time before its integer
     * code is read; both helpers fail if the answer lacks the field they read.
     */
    private fun errorCode(method: String, data: String) = JSONObject(JSONObject(call(method, data)!!).getString("error")).getInt("code")

    /**
     * Sets the organization and client fields to null; it is spliced into request JSON after
     * providerName, so it has no enclosing braces.
     */
    private val none = """"organization":null,"organizationId":null,"client":null,"clientId":null"""

    @Test
    fun tokenizeIsRefusedUntilTheHostSetsAToken() {
        call("init", """{"baseUrl":"${server.url("/payment")}","enableCaching":false}""")
        // The refusal comes back as an ordinary answer string, not a thrown FlutterException, so
        // it is kept as raw text rather than read through value.
        val refused = call("getTokenizeUrl", """{"providerName":"paypal"}""")!!
        call("setToken", "t0k3n")
        val passed = value("getTokenizeUrl", """{"providerName":"paypal"}""")
        // without a token the authorizing layer answers before any backend; with one the call reaches the backend
        assertTrue(refused, refused.contains("Unknown Error"))
        assertEquals("https://paypal.example.org/tokenize?paymethodId=paypal-1", passed.getString("redirectUrl"))
        // Exactly one recorded call shows that the refused attempt sent nothing; each entry
        // renders as method and path, then the Authorization header, then the body.
        assertEquals(listOf("POST /Payment/Customer/Tokenize Bearer t0k3n {\"providerName\":\"paypal\"}"),
            server.calls.map { "$it ${it.header("Authorization")} ${it.body}" })
    }

    @Test
    fun eachCallGoesToItsPathAndTheWritesShowInThePaymentInfo() {
        call("init", """{"baseUrl":"${server.url("/payment")}"}""")
        call("setToken", "t0k3n")
        // The five writes run in this order, and server.calls is compared in the same order below.
        val answers = listOf(
            value("favourPaymentMethod", """{"customerId":"LP-20417","paymentMethod":3,"paymethodId":"lp-cc-1","providerName":"logpay","userId":7}"""),
            value("deletePaymethodId", """{"providerName":"logpay",$none,"paymethodId":"lp-cc-1"}"""),
            value("reactivateProvider", """{"providerName":"paypal",$none,"paymentMethod":null,"transactionType":null}"""),
            value("updateProvider", """{"providerName":"logpay",$none,"subjectId":"s-1","paymentMethod":14,"paymentProviderName":"logpay",
                "sendEmail":false,"isAuthenticated":true,"transactionType":1,"address":null,"paymethod":{"iban":"DE02120300000000202051"}}"""),
            value("confirmProvider", """{"providerName":"amazonpay",$none,"subjectId":"s-1","paymentMethod":13,"paymentProviderName":"amazonpay",
                "sendEmail":false,"isAuthenticated":true,"transactionType":1}"""))
        val results = value("getPaymentInfo", "{}").getJSONArray("allCustomerResults")

        // The last call, a confirm for a provider the backend does not know, answers success false
        // with unknownPaymentProvider set, yet its request was still sent, as the recorded calls
        // show.
        assertEquals(listOf(true, true, true, true, false), answers.map { it.getBoolean("success") })
        assertTrue(answers.last().getBoolean("unknownPaymentProvider"))
        // logpay's card is deleted and its payment method updated; paypal is active again
        assertEquals(listOf(0, 14, 1), listOf(results.getJSONObject(0).getJSONArray("paymethods").length(),
            results.getJSONObject(0).getInt("paymentMethod"), results.getJSONObject(1).getInt("status")))
        // Reactivate, update and confirm put the provider name into the path, while favour and
        // delete carry it only in the body.
        assertEquals(listOf("POST /Payment/Customer/FavourPaymentMethod", "POST /Payment/Customer/DeletePaymethodId",
            "POST /Payment/Customer/ReactivateProvider/paypal", "POST /Payment/Customer/UpdateProvider/logpay",
            "POST /Payment/Customer/ConfirmProvider/amazonpay", "GET /Payment/Customer/PaymentInfos"),
            server.calls.map { it.toString() })
        assertTrue(server.calls.all { it.header("Authorization") == "Bearer t0k3n" })
    }

    @Test
    fun aDeletedPaymentMethodIsGoneFromTheCachedPaymentInfo() {
        call("init", """{"baseUrl":"${server.url("/payment")}"}""")
        // a token with a subject ({"alg":"none"}.{"sub":"s-1"}), so the payment info is cached
        call("setToken", "eyJhbGciOiJub25lIn0.eyJzdWIiOiJzLTEifQ.x")
        // Counts the payment methods of the first customer result; each read is a full plugin
        // call.
        val cards = { value("getPaymentInfo", "{}").getJSONArray("allCustomerResults").getJSONObject(0).getJSONArray("paymethods").length() }
        val before = cards()
        value("deletePaymethodId", """{"providerName":"logpay",$none,"paymethodId":"lp-cc-1"}""")

        // One card before the delete and none after it, so the second read must not return the
        // earlier cached list unchanged.
        assertEquals(listOf(1, 0), listOf(before, cards()))
    }

    @Test
    fun theCallsAfterInitAreWrittenToTodaysLogFile() {
        call("init", """{"baseUrl":"${server.url("/payment")}"}""")
        call("setToken", "t0k3n")
        value("getPaymentInfo", "{}")
        // init opens today's ACME_PAYMENT file, the one getLogFilePaths hands to the host
        val log = activity.filesDir.listFiles()!!.single { it.name.startsWith("ACME_PAYMENT_") }.readText()
        assertTrue(log, log.contains("/Payment/Customer/PaymentInfos"))
    }

    @Test
    fun theMockBackendKeepsWhatTheCallsChangeAndSendsNothing() {
        // With useMockBackend the plugin answers from state it keeps itself, so server.calls stays
        // empty at the end even though init still passes the server's URL.
        call("init", """{"baseUrl":"${server.url("/payment")}","useMockBackend":true}""")
        call("setToken", "t0k3n")
        val redirect = value("getTokenizeUrl", """{"providerName":"paypal"}""").getString("redirectUrl")
        val favour = """{"customerId":"mock","paymentMethod":9,"paymethodId":"paypal-1","providerName":"paypal","userId":7}"""
        val delete = """{"providerName":"paypal",$none,"paymethodId":"paypal-1"}"""
        val favoured = value("favourPaymentMethod", favour).getBoolean("success")
        val listed = value("getPaymentInfo", "{}").getJSONArray("allCustomerResults").getJSONObject(0)
            .getJSONArray("paymethods").getJSONObject(0)
        // Deleting the same method twice succeeds only once; the second delete finds nothing to
        // remove and answers false.
        val deleted = listOf(value("deletePaymethodId", delete), value("deletePaymethodId", delete)).map { it.getBoolean("success") }
        val unknown = value("reactivateProvider", """{"providerName":"amazonpay",$none,"paymentMethod":null,"transactionType":null}""")

        assertEquals("mock://payment/tokenize/paypal/paypal-1", redirect)
        assertTrue(favoured && listed.getBoolean("isFavorite"))
        assertEquals(listOf(true, false), deleted)
        assertTrue(unknown.getBoolean("unknownPaymentProvider"))
        // Zero methods remain after the delete, so the favoured method was the only one listed.
        assertEquals(0, value("getPaymentInfo", "{}").getJSONArray("allCustomerResults").getJSONObject(0)
            .getJSONArray("paymethods").length())
        assertEquals(emptyList<Any>(), server.calls)
    }

    @Test
    fun aRefusedUnreadableOrUnreachableCallAnswersItsPaymentError() {
        // This server refuses only PaymentInfos with 401 and answers every other path with 200 and
        // an empty JSON object, which cannot be read as a tokenize answer.
        val refusing = StandInServer().mount("/payment") { if (it.path.endsWith("PaymentInfos")) it.reply(401) else it.reply(200, "{}") }
            .start()
        call("init", """{"baseUrl":"${refusing.url("/payment")}"}""")
        call("setToken", "expired")
        // These failures arrive as answers carrying an error field, not as thrown
        // FlutterExceptions, which is what errorCode relies on.
        val notLoggedIn = errorCode("getPaymentInfo", "{}")
        val unreadable = errorCode("getTokenizeUrl", """{"providerName":"paypal"}""")
        // Closing the server before the third call makes the same request fail to connect.
        refusing.close()
        val unreachable = errorCode("getTokenizeUrl", """{"providerName":"paypal"}""")

        // the HTTP status, a serialization error, no internet
        assertEquals(listOf(401, 2, 3), listOf(notLoggedIn, unreadable, unreachable))
    }

    @Test
    fun aCallWithUnreadableDataIsAnsweredWithAnError() {
        call("init", """{"baseUrl":"${server.url("/payment")}"}""")
        call("setToken", "t0k3n")
        // Data that is not JSON fails before any request is sent, so the plugin replies with an
        // error envelope whose code is error, and server.calls stays empty.
        val error = assertThrows(FlutterException::class.java) { call("getTokenizeUrl", "paypal") }
        assertEquals("error", error.code)
        assertEquals(emptyList<Any>(), server.calls)
    }
}
