package com.mdv.companion

import android.app.Application
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import app.bridge.CiboFlutterPlugin
import app.plugin.EnginePlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.FlutterException
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import java.io.File
import java.io.FileOutputStream
import java.net.URI
import kotlin.system.exitProcess
import kotlinx.serialization.InternalSerializationApi
import net.belteria.common.util.RequestPermissionActivity
import net.belteria.efa_push_plugin.EfaPushPlugin
import net.belteria.eos_common_plugin.EosCommonPlugin
import net.belteria.eos_mvv_plugin.EosMvvPlugin
import net.belteria.personalization_plugin.PersonalizationPlugin
import net.belteria.rental_plugin.RentalPlugin
import net.belteria.ticket_plugin.TicketPlugin
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import pairing.plugin.PairingPlugin
import payment2.PaymentPlugin
import standin.StandIns

/**
 * Host example: starts the stand-in server (stubs/server) and MainActivity under Robolectric, sends
 * the host calls of a file through the engine's messenger (from where the host app's Dart code would
 * send them), waits for each reply (up to [REPLY_TIMEOUT_MS]), prints it and each event, saves a
 * PNG of the activity's window and stops the server.
 *
 * Lines of the file: `call <channel> <method> [JSON arguments]`, `listen <channel> [JSON arguments]`
 * (starts an event stream), `cancel <channel>` (ends it), `grant <permission>` (the user allows
 * it); blank lines and `#` lines are skipped.
 * `${server}` stands for the stand-in server's address (`http://localhost:<port>`), `${port}`
 * for its port.
 *
 *     mvn -B test -Dtest=HostExample -Dhost.calls=src/test/resources/host-example/calls.txt -Dhost.png=target/host-example.png
 *
 * or, with the test classpath, `java com.mdv.companion.HostExample <calls file> <png file>`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HostExample {

    @Test
    @OptIn(InternalSerializationApi::class)
    fun run() {
        val calls = File(System.getProperty(CALLS_PROPERTY, "src/test/resources/host-example/calls.txt"))
        val png = File(System.getProperty(PNG_PROPERTY, "target/host-example.png"))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val engine = activity.flutterEngine
        // Registration is only printed; a missing plugin does not fail the run.
        for (plugin in listOf(EosMvvPlugin::class.java, TicketPlugin::class.java, CiboFlutterPlugin::class.java,
                EfaPushPlugin::class.java, PersonalizationPlugin::class.java, RentalPlugin::class.java,
                PaymentPlugin::class.java, PairingPlugin::class.java, EosCommonPlugin::class.java, EnginePlugin::class.java)) {
            println("plugin ${plugin.name}: " + if (engine.plugins.has(plugin)) "registered" else "not registered")
        }

        val host = engine.dartExecutor.hostMessenger
        val codec = StandardMethodCodec.INSTANCE
        // use stops the server after the last line, even when a line throws.
        StandIns.start().use { server ->
            val address = server.url()
            calls.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { template ->
                val line = template.replace("\${server}", address).replace("\${port}", URI(address).port.toString())
                // limit = 4 keeps a JSON argument with spaces in one part: `call ch m {"a": 1}`
                // gives call, ch, m and `{"a": 1}`.
                val parts = line.split(Regex("\\s+"), limit = 4)
                // A line with no channel gets "" instead of failing here.
                val (kind, channel) = parts[0] to parts.getOrElse(1) { "" }
                if (kind == "grant") {
                    shadowOf(activity.application).grantPermissions(channel)
                    println("grant  $channel")
                    return@forEach
                }
                // A `call` line without a method fails on parts[2]. For `listen`, everything after
                // the channel is the argument. JSONTokener reads only the first JSON value of the
                // text.
                val call = when (kind) {
                    "call" -> MethodCall(parts[2], parts.getOrNull(3)?.let { fromJson(JSONTokener(it).nextValue()) })
                    "listen" -> MethodCall("listen", parts.drop(2).joinToString(" ").takeIf { it.isNotEmpty() }
                        ?.let { fromJson(JSONTokener(it).nextValue()) })
                    "cancel" -> MethodCall("cancel", null)
                    else -> throw IllegalArgumentException("Unknown host call: $line")
                }
                // The handler is set before the listen call is sent, so events pushed while the
                // call runs are printed. A null message marks the end of the stream.
                if (kind == "listen") {
                    host.setMessageHandler(channel) { event, reply ->
                        println("event  $channel: " + if (event == null) "end of stream" else describe { codec.decodeEnvelope(event) })
                        // Every event is acknowledged with an empty reply.
                        reply.reply(null)
                    }
                }
                println("send   $line")
                var replied = false
                host.send(channel, codec.encodeMethodCall(call), BinaryMessenger.BinaryReply { reply ->
                    replied = true
                    println("reply  $channel ${call.method}: " +
                        if (reply == null) "not implemented" else describe { codec.decodeEnvelope(reply) })
                })
                // Replies and events of calls that run on background threads reach the main looper later:
                // wait for the reply, and give the jobs that the call started a moment to finish.
                val settled = System.currentTimeMillis() + SETTLE_MS
                val end = System.currentTimeMillis() + REPLY_TIMEOUT_MS
                // The loop runs at least once and goes on until the call has replied and SETTLE_MS
                // has passed, or until REPLY_TIMEOUT_MS runs out. Each line therefore takes at
                // least half a second.
                do {
                    shadowOf(Looper.getMainLooper()).idle()
                    // Permission requests started during the call are answered inside the loop, so
                    // a call that waits for them can still reply.
                    answerStartedActivities(activity.application)
                    Thread.sleep(5)
                } while ((!replied || System.currentTimeMillis() < settled) && System.currentTimeMillis() < end)
                // A missing reply is only reported; the remaining lines still run.
                if (!replied) println("no reply in ${REPLY_TIMEOUT_MS / 1000} s: $line")
                if (kind == "cancel") {
                    // Removed only after the cancel call has settled, so events up to its reply
                    // are still printed.
                    host.setMessageHandler(channel, null)
                }
            }
        }

        val view = activity.window.decorView
        // createBitmap rejects a width or height of 0, which an unlaid window may report.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // absoluteFile gives a bare file name a parent directory to create.
        png.absoluteFile.parentFile?.mkdirs()
        // PNG is lossless, so the quality argument has no effect.
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved  ${png.path} (${bitmap.width}x${bitmap.height})")
    }

    /** Prints the activities that plugins started; a permission request is answered as a user who allows it. */
    private fun answerStartedActivities(application: Application) {
        // Drains every activity started so far. Only RequestPermissionActivity is answered; the
        // others are only printed.
        while (true) {
            val intent = shadowOf(application).nextStartedActivity ?: return
            println("start  ${intent.component?.className ?: intent.action}")
            if (intent.component?.className != RequestPermissionActivity::class.java.name) continue
            val asking = Robolectric.buildActivity(RequestPermissionActivity::class.java, intent).setup().get()
            val request = shadowOf(asking).lastRequestedPermission
            println("allow  ${request.requestedPermissions.joinToString()}")
            // The permissions are granted before the result is delivered, so a check made in the
            // callback sees them.
            shadowOf(application).grantPermissions(*request.requestedPermissions)
            asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }
    }

    /**
     * decodeEnvelope throws FlutterException for an error envelope; this turns it into a printable
     * line.
     */
    private fun describe(decode: () -> Any?): String = try {
        "success " + decode()
    } catch (e: FlutterException) {
        "error ${e.code}: ${e.message} ${e.details ?: ""}".trim()
    }

    /**
     * Turns org.json values into maps, lists and plain values that StandardMethodCodec can encode,
     * with JSONObject.NULL becoming null.
     */
    private fun fromJson(value: Any?): Any? = when (value) {
        JSONObject.NULL -> null
        is JSONObject -> value.keys().asSequence().associateWith { fromJson(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { fromJson(value.get(it)) }
        else -> value
    }

    companion object {
        private const val CALLS_PROPERTY = "host.calls"
        private const val PNG_PROPERTY = "host.png"
        private const val REPLY_TIMEOUT_MS = 10_000L
        private const val SETTLE_MS = 500L

        @JvmStatic
        fun main(args: Array<String>) {
            args.getOrNull(0)?.let { System.setProperty(CALLS_PROPERTY, it) }
            args.getOrNull(1)?.let { System.setProperty(PNG_PROPERTY, it) }
            // Arguments become the same system properties the test reads. The exit code is 1 when
            // the test fails.
            val result = JUnitCore.runClasses(HostExample::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
