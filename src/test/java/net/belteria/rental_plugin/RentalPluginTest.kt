/*
 * Exercises the rental plugin over the rental_plugin channel against a local HttpServer that
 * answers the rental backend paths each test registers. Every call passes its argument as a single
 * data string and gets back a JSON string holding either a value or an error with code, message
 * and tag. start() calls init with the server's base URL and then calls setToken with an unsigned
 * JWT. Handlers record the Authorization header they receive so tests can check which bearer token
 * was sent.
 */
package net.belteria.rental_plugin

import android.os.Looper
import com.mdv.companion.MainActivity
import com.sun.net.httpserver.HttpServer
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.FlutterException
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class RentalPluginTest {

    /**
     * Port 0 lets the system pick a free port, which init receives through server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val seenTokens = mutableListOf<String?>()

    // an unsigned JWT (base64url without padding, as tokens come) whose subject the cache keys on
    private val token = jwt("rider-1")

    /**
     * Each of the two JSON parts is base64url-encoded without padding, and the parts are joined by
     * dots. The postfix dot leaves the third, signature part empty, so rider-1 yields header, dot,
     * payload, dot, with nothing after the last dot.
     */
    private fun jwt(subject: String) = listOf("""{"alg":"none"}""", """{"sub":"$subject"}""")
        .joinToString(".", postfix = ".") { Base64.getUrlEncoder().withoutPadding().encodeToString(it.toByteArray()) }

    @After
    fun stop() = server.stop(0)

    /**
     * Answers every providers request with the given status and body, then starts the server, so a
     * test registers any other handler before calling this.
     */
    private fun serveProviders(status: Int, providers: String = "[]") {
        server.createContext("/Rental/UserRentalProviders") { exchange ->
            seenTokens += exchange.requestHeaders.getFirst("Authorization")
            val body = providers.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    /**
     * Without data the arguments are null rather than a map, which is how a call lacking its data
     * is sent. The reply is awaited by polling the main looper for up to 10 seconds.
     */
    private fun call(method: String, data: String? = null): String? {
        var answer: ByteBuffer? = null
        activity.flutterEngine.dartExecutor.hostMessenger.send(
            "rental_plugin",
            StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, data?.let { mapOf("data" to it) })),
            BinaryMessenger.BinaryReply { answer = it })
        val end = System.currentTimeMillis() + 10_000
        while (answer == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return StandardMethodCodec.INSTANCE.decodeEnvelope(answer!!) as String?
    }

    /**
     * setToken receives the bare token, and the handlers see it with a Bearer prefix.
     */
    private fun start(token: String = this.token) {
        call("init", """{"baseUrl":"http://localhost:${server.address.port}"}""")
        call("setToken", token)
    }

    @Test
    fun uidIsStoredOnceTheUsersProvidersAreKnown() {
        serveProviders(200)
        start()
        // Before any setUid, getUid answers with error code 6.
        assertEquals("""{"error":{"code":6,"message":"UidCard not set","tag":"Rental"}}""", call("getUid"))
        assertEquals("""{"value":{}}""", call("setUid", "04A1B2C3"))
        assertEquals("""{"value":"04A1B2C3"}""", call("getUid"))
        // single() shows the providers list was requested exactly once during the whole test.
        assertEquals("Bearer $token", seenTokens.single())
    }

    @Test
    fun uidStaysUnsetWhenTheProviderRefusesTheCardInItsReply() {
        // the user's providers (one takes uid cards) answer this card with an error in the body
        server.createContext("/Rental/UpdateUidCard") { exchange ->
            val body = """{"error":{"subject":"Rental","message":"Unknown card","messageId":31}}""".toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        // The path is resolved against the working directory, so the test expects to run from the
        // module root.
        serveProviders(200, File("stubs/server/data/rental/providers.json").readText())
        // a rider of its own, as the provider list is cached per rider
        start(jwt("rider-2"))
        // The provider's messageId 31 and its message come back as the error's code and message,
        // tagged Rental, even though the HTTP status was 200.
        assertEquals("""{"error":{"code":31,"message":"Unknown card","tag":"Rental"}}""", call("setUid", "04A1B2C3"))
        assertEquals("""{"error":{"code":6,"message":"UidCard not set","tag":"Rental"}}""", call("getUid"))
    }

    @Test
    fun uidStaysUnsetWhenTheBackendRefuses() {
        // A 401 on the providers request is expected to make setUid fail with code 5 and store
        // nothing.
        serveProviders(401)
        start()
        assertEquals("""{"error":{"code":5,"message":"Unauthorized","tag":"Rental"}}""", call("setUid", "04A1B2C3"))
        assertEquals("""{"error":{"code":6,"message":"UidCard not set","tag":"Rental"}}""", call("getUid"))
    }

    @Test
    fun stateAnswersWithTheVehiclesStatus() {
        server.createContext("/Rental/State") { exchange ->
            val body = """{"state":{"status":"available","type":1},"error":null}""".toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        // No serveProviders call here, so the server is started directly.
        server.start()
        start()
        // The backend's status and type come back renamed to vehicleStatus and vehicleType.
        assertEquals("""{"value":{"vehicleStatus":"available","vehicleType":1}}""",
            call("state", """{"providerId":"wue-bike","vehicleId":"WB-1042","operatingArea":null}"""))
    }

    @Test
    fun registeringSendsTheStoredUidWithTheRidersToken() {
        val uidTokens = mutableListOf<String?>()
        server.createContext("/Rental/UpdateUidCard") { exchange ->
            uidTokens += exchange.requestHeaders.getFirst("Authorization")
            exchange.responseHeaders.add("Content-Type", "application/json")
            // Content length 2 matches the two bytes of the {} body.
            exchange.sendResponseHeaders(200, 2)
            exchange.responseBody.use { it.write("{}".toByteArray()) }
        }
        serveProviders(200, File("stubs/server/data/rental/providers.json").readText())
        val rider = jwt("rider-3")
        start(rider)
        assertEquals("""{"value":{}}""", call("setUid", "04A1B2C3"))
        call("register", """{"providerId":"wue-bike"}""")
        // There is one request from setUid and one from register, and both carry this rider's
        // token.
        assertEquals(listOf("Bearer $rider", "Bearer $rider"), uidTokens)
    }

    @Test
    fun aCallWithoutItsDataIsAnsweredWithAnError() {
        serveProviders(200)
        start()
        // register without data must fail with a FlutterException whose code is "error".
        val error = assertThrows(FlutterException::class.java) { call("register") }
        assertEquals("error", error.code)
    }
}
