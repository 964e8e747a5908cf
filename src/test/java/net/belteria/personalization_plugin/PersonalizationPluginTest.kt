/*
 * Exercises the personalization plugin over its method channel from a started main activity, with
 * a local HttpServer on a free port acting as the token endpoint. Tests call init, then set main
 * request parameters whose base and token URLs point at that server, before calling login or the
 * status methods. Every answer is decoded from the reply envelope into a string. Each body the
 * token endpoint receives is recorded so a test can check what login sent.
 */
package net.belteria.personalization_plugin

import android.os.Looper
import com.mdv.companion.MainActivity
import com.sun.net.httpserver.HttpServer
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.FlutterException
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class PersonalizationPluginTest {

    /**
     * Port 0 lets the system pick a free port, which is read back through server.address; only the
     * login tests start the server.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    /**
     * JUnit builds a new test instance for each test, so each test gets its own activity and
     * engine.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val tokenRequests = mutableListOf<String>()

    @After
    fun stop() = server.stop(0)

    /**
     * Sends one call and polls for up to 10 seconds, idling the main looper every 5 ms, because
     * the reply can come after send returns, once queued work has run. An error envelope makes
     * decodeEnvelope throw a FlutterException, and no reply in time makes answer!! throw.
     */
    private fun call(method: String, arguments: Map<String, Any>): String? {
        var answer: ByteBuffer? = null
        activity.flutterEngine.dartExecutor.hostMessenger.send(
            "belteria.personalization/methodChannel",
            StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, arguments)),
            BinaryMessenger.BinaryReply { answer = it })
        val end = System.currentTimeMillis() + 10_000
        while (answer == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return StandardMethodCodec.INSTANCE.decodeEnvelope(answer!!) as String?
    }

    private fun loginAgainstTokenEndpoint(status: Int): String? {
        // Records each request body, then answers with a 300-second bearer token for status 200,
        // or with an invalid_grant error body for any other status.
        server.createContext("/token") { exchange ->
            tokenRequests += exchange.requestBody.readBytes().decodeToString()
            val body = (if (status == 200) """{"access_token":"at-123","expires_in":300,"token_type":"Bearer"}"""
                else """{"error":"invalid_grant"}""").toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        // The handler is registered before the server starts, so the first token request already
        // finds it.
        server.start()
        val base = "http://localhost:${server.address.port}"
        call("init", mapOf("isDebugMode" to false))
        // The token URL leads login's code exchange to the handler above.
        call("setMainRequestParameters", mapOf("parameters" to """{"baseUrl":"$base","client":"app",
            "accessTokenRequestParameters":{"tokenUrl":"$base/token","grantType":"authorization_code",
            "identifier":"app","secret":"","redirectUrl":"app://done"}}"""))
        // Returns login's answer as a string; a refused exchange is expected to fill it with an
        // error marker rather than throw.
        return call("login", mapOf("code" to "c0de", "codeVerifier" to "v3rifier"))
    }

    @Test
    fun loginExchangesTheCodeWithItsVerifierAndKeepsTheToken() {
        loginAgainstTokenEndpoint(200)
        val status = call("getLoginStatus", emptyMap())!!
        // single() also fails the test if login sent no token request or more than one.
        assertTrue(tokenRequests.single(), tokenRequests.single().contains("code=c0de") &&
            tokenRequests.single().contains("code_verifier=v3rifier"))
        assertTrue(status, status.contains("at-123"))
    }

    @Test
    fun refusedCodeLeavesNoLogin() {
        val answer = loginAgainstTokenEndpoint(400)!!
        val status = call("getLoginStatus", emptyMap())!!
        assertTrue(answer, answer.contains("ERROR"))
        // After a 400 the status must hold neither the token nor a result marker.
        assertFalse(status, status.contains("at-123") || status.contains("RESULT"))
    }

    @Test
    fun mainRequestParametersAnswerOnceWithWhatTheHostSet() {
        call("init", mapOf("isDebugMode" to false))
        call("setMainRequestParameters", mapOf("parameters" to """{"baseUrl":"https://shop.example.org","client":"app",
            "accessTokenRequestParameters":{"tokenUrl":"https://shop.example.org/token","grantType":"authorization_code",
            "identifier":"app","secret":"","redirectUrl":"app://done"}}"""))
        // a second reply would throw "Reply already submitted" out of the call
        val answer = call("getMainRequestParameters", emptyMap())!!
        assertTrue(answer, answer.contains("shop.example.org") && answer.contains("authorization_code"))
    }

    @Test
    fun loggingCacheAndALoginWithoutCodeAreAnswered() {
        call("init", mapOf("isDebugMode" to false))
        // Both calls are expected to answer with an empty string rather than null.
        assertEquals("", call("setConsoleLoggingEnabled", mapOf("isDebugMode" to false)))
        assertEquals("", call("clearCache", emptyMap()))
        // Login without a code must fail, and runCatching keeps the exception so its type can be
        // checked.
        val error = runCatching { call("login", mapOf("codeVerifier" to "v3rifier")) }.exceptionOrNull()
        assertTrue(error.toString(), error is FlutterException)
    }

    @Test
    fun aCallBeforeInitIsAnsweredWithAnError() {
        val error = runCatching { call("refreshToken", emptyMap()) }.exceptionOrNull()
        // Without init, refreshToken must be answered with an error envelope whose code is
        // "error".
        assertTrue(error.toString(), error is FlutterException && error.code == "error")
    }
}
