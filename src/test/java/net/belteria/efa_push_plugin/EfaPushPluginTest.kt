package net.belteria.efa_push_plugin

import android.os.Looper
import com.mdv.companion.MainActivity
import com.sun.net.httpserver.HttpServer
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class EfaPushPluginTest {

    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val registrations = mutableListOf<String>()

    @After
    fun stop() = server.stop(0)

    private fun call(method: String, arguments: Any?): Any? {
        var answer: ByteBuffer? = null
        activity.flutterEngine.dartExecutor.hostMessenger.send(
            "efa_push_plugin",
            StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, arguments)),
            BinaryMessenger.BinaryReply { answer = it })
        val end = System.currentTimeMillis() + 10_000
        while (answer == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return StandardMethodCodec.INSTANCE.decodeEnvelope(answer!!)
    }

    @Test
    fun firstTokenRegistersTheProfileAndTheSameTokenAgainSendsNothing() {
        server.createContext("/Registration/app1/Profile") { exchange ->
            registrations += exchange.requestMethod + " " + exchange.requestBody.readBytes().decodeToString()
            val body = "42".toByteArray()
            exchange.responseHeaders.add("Content-Type", "text/plain")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        call("init", mapOf("baseUrl" to "http://localhost:${server.address.port}", "channel" to "app1", "isDebugMode" to false))

        call("updateToken", "tok-1")
        call("updateToken", "tok-1")
        val profile = call("getProfile", null) as String

        assertEquals(1, registrations.size)
        assertTrue(registrations[0], registrations[0].startsWith("POST ") && registrations[0].contains("\"Reference\":\"tok-1\""))
        assertTrue(profile, profile.contains("\"ID\":\"42\"") && profile.contains("\"Reference\":\"tok-1\""))
    }
}
