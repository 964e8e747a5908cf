/*
 * Tests a Flutter plugin's push method channel inside a real MainActivity. Each call is encoded,
 * sent through the engine's host messenger, and its reply envelope decoded. decodeEnvelope throws
 * FlutterException for error replies, so error cases are caught with runCatching. A local server
 * mounted at /push records requests, and sent() lists each with its decoded Authorization header,
 * so tests check both the answers and the HTTP traffic. initAndRegister grants the notification
 * permission and registers a token, which most tests need first.
 */
package net.belteria.efa_push_plugin

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import com.mdv.companion.MainActivity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.FlutterException
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import net.belteria.common.util.RequestPermissionActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.PushBackend
import standin.StandInServer
import java.io.File
import java.nio.ByteBuffer
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class EfaPushPluginTest {

    /**
     * JUnit makes a new instance per test, so every test has a fresh server with an empty call
     * list and a fresh activity.
     */
    private val server = StandInServer().mount("/push", PushBackend()).start()
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val app = activity.application

    @After
    fun stop() = server.close()

    /** A pending host call; [answer] gives the reply once it came (an error as FlutterException). */
    private inner class Pending(method: String, arguments: Any?) {
        // This is set by the reply callback and stays null until the plugin answers.
        var reply: ByteBuffer? = null

        init {
            activity.flutterEngine.dartExecutor.hostMessenger.send("efa_push_plugin",
                StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, arguments)),
                BinaryMessenger.BinaryReply { reply = it })
        }

        // It polls for up to 10 seconds, idling the main looper between 5 ms sleeps so queued
        // main-thread work runs. On timeout it returns quietly, and the caller's own check fails
        // instead.
        fun waitFor(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!done() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
        }

        fun answer(): Any? {
            waitFor { reply != null }
            // The reply is either the result or a thrown FlutterException. A timed-out reply fails
            // here on !!.
            return StandardMethodCodec.INSTANCE.decodeEnvelope(reply!!)
        }
    }

    /**
     * call blocks until the answer comes. Tests that must act before the reply use Pending
     * directly.
     */
    private fun call(method: String, arguments: Any? = null) = Pending(method, arguments).answer()

    private fun initAndRegister(token: String = "token-1") {
        // The permission is granted up front so subscriptions do not start the permission
        // activity.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        call("init", mapOf("baseUrl" to server.url("/push"), "channel" to "app", "isDebugMode" to false))
        call("updateToken", token)
    }

    private fun json(answer: Any?) = Json.parseToJsonElement(answer as String)

    /**
     * Each key becomes both Key and Name. Every item has the same single time window.
     */
    private fun items(vararg keys: String) =
        keys.joinToString(",", "[", "]") { """{"Key":"$it","Name":"$it","Times":[{"From":420,"To":540,"DaysOfWeek":31}]}""" }

    /**
     * Maps each returned Key to its Id parsed as a Long, and throws when an item lacks either
     * field.
     */
    private fun keysAndIds(answer: Any?) = json(answer).jsonArray.map { it.jsonObject }
        .associate { it["Key"]!!.jsonPrimitive.content to it["Id"]!!.jsonPrimitive.content.toLong() }

    /**
     * The Authorization header is decoded from Base64 into text. A request without the header
     * shows "null", like the first registration POST.
     */
    private fun sent() = server.calls.map { "$it ${it.header("Authorization")?.let { a -> Base64.getDecoder().decode(a).decodeToString() }}" }

    @Test
    fun initUpdateTokenAndSetPushActiveRegisterTheProfile() {
        initAndRegister()
        assertNull(call("setPushActive", false))
        assertNull(call("updateToken", "token-2"))

        val profile = json(call("getProfile")).jsonObject
        assertEquals(profile.toString(), listOf("1", "1", "token-2", "false", "false"),
            listOf("ID", "Type", "Reference", "Active", "GenericMessages").map { profile[it]!!.jsonPrimitive.content })
        // The new token is sent under the one the profile was registered with.
        assertEquals(listOf("POST /Registration/app/Profile null", "PUT /Registration/app/Profile token-1",
            "PUT /Registration/app/Profile token-1"), sent())
    }

    @Test
    fun subscribedLinesComeBackAndUnsubscribeRemovesOne() {
        initAndRegister()
        // After subscribing, the server is expected to hand back both keys with ids, which the
        // unsubscribe below uses.
        assertNull(call("subscribeLines", items("de:11", "de:12")))
        val lines = keysAndIds(call("getSubscribedLines"))
        assertEquals(setOf("de:11", "de:12"), lines.keys)

        // The unsubscribe argument is a JSON array string of ids, e.g. "[5]".
        assertNull(call("unsubscribeLines", "[${lines["de:11"]}]"))
        assertEquals(mapOf("de:12" to lines["de:12"]), keysAndIds(call("getSubscribedLines")))
        // The server holds the same; the list read once is kept for the second get.
        assertEquals(listOf("POST /Subscription/app/Service token-1", "GET /Subscription/app/Service token-1",
            "PUT /Subscription/app/Service token-1"), sent().drop(1))
    }

    @Test
    fun subscribingNoLinesKeepsTheStoredOnes() {
        initAndRegister()
        assertNull(call("subscribeLines", items("de:11")))
        assertEquals(setOf("de:11"), keysAndIds(call("getSubscribedLines")).keys)

        // An empty item list is sent, and the stored line must still be listed afterwards.
        assertNull(call("subscribeLines", items()))
        assertEquals(setOf("de:11"), keysAndIds(call("getSubscribedLines")).keys)
    }

    @Test
    fun subscribedStopsComeBack() {
        initAndRegister()
        assertNull(call("subscribeStops", items("de:8000", "de:8001")))
        assertEquals(setOf("de:8000", "de:8001"), keysAndIds(call("getSubscribedStops")).keys)
    }

    @Test
    fun aSubscriptionAsksForTheNotificationPermissionAndGoesAheadWhenItIsDenied() {
        // No permission is granted here, unlike initAndRegister, so the subscription starts the
        // permission request.
        call("init", mapOf("baseUrl" to server.url("/push"), "channel" to "app", "isDebugMode" to false))
        call("updateToken", "token-1")
        val subscribe = Pending("subscribeStops", items("de:8000"))
        // The test waits for the started activity rather than the reply, because the reply comes
        // only after the permission result.
        subscribe.waitFor { shadowOf(app).peekNextStartedActivity() != null }

        val intent = shadowOf(app).nextStartedActivity
        val asking = Robolectric.buildActivity(RequestPermissionActivity::class.java, intent).setup().get()
        val request = shadowOf(asking).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // Only the registration has reached the server, so the subscription is held until the
        // permission answer.
        assertEquals(1, server.calls.size)
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))

        assertNull(subscribe.answer())
        assertTrue(asking.isFinishing)
        assertEquals(setOf("de:8000"), keysAndIds(call("getSubscribedStops")).keys)
    }

    @Test
    fun callsBeforeRegisteringAnswerNotRegistered() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        call("init", mapOf("baseUrl" to server.url("/push"), "channel" to "app", "isDebugMode" to false))
        // After init but before updateToken, the subscription fails with code "1", getProfile
        // answers null, and no request is sent.
        val error = runCatching { call("subscribeLines", items("de:11")) }.exceptionOrNull() as FlutterException

        assertEquals("1", error.code)
        assertNull(call("getProfile"))
        assertEquals(emptyList<String>(), sent())
    }

    @Test
    fun aCallBeforeInitIsAnsweredWithAnErrorForTheMissingController() {
        val thrown = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Throwables escaping to the default handler are collected here, which shows the
        // missing-controller error is answered rather than thrown uncaught. The old handler is
        // restored in finally.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> thrown += e }
        try {
            val error = runCatching { call("getProfile") }.exceptionOrNull() as FlutterException

            assertEquals("error", error.code)
            assertTrue(error.message!!.contains("pushController"))
            assertEquals(emptyList<Throwable>(), thrown)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    @Test
    fun aFailedSubscriptionIsAnsweredAndWrittenToTheLogFile() {
        initAndRegister()
        // With the server closed, the subscription's request fails. That failure must come back as
        // code "0" and appear in the log file.
        server.close()
        val error = runCatching { call("subscribeLines", items("de:11")) }.exceptionOrNull() as FlutterException

        assertEquals(error.message, "0", error.code)
        // single() requires exactly one log file path, and that file's text must name the failed
        // method.
        val log = (call("getLogFilePaths") as List<*>).map { File(it as String).readText() }.single()
        assertTrue(log, log.contains("subscribeLines"))
    }
}
