package com.mdv.companion

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.FlutterException
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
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
import java.io.File
import java.io.FileOutputStream
import kotlin.system.exitProcess

/**
 * Host example: starts MainActivity under Robolectric, sends the host calls of a file through the
 * engine's messenger (from where the host app's Dart code would send them), prints each reply and
 * event, and saves a PNG of the activity's window.
 *
 * Lines of the file: `call <channel> <method> [JSON arguments]`, `listen <channel> [JSON arguments]`
 * (starts an event stream), `cancel <channel>` (ends it), `grant <permission>` (the user allows
 * it); blank lines and `#` lines are skipped.
 *
 *     mvn -B test -Dtest=HostExample -Dhost.calls=src/test/resources/host-example/calls.txt -Dhost.png=target/host-example.png
 *
 * or, with the test classpath, `java com.mdv.companion.HostExample <calls file> <png file>`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HostExample {

    @Test
    fun run() {
        val calls = File(System.getProperty(CALLS_PROPERTY, "src/test/resources/host-example/calls.txt"))
        val png = File(System.getProperty(PNG_PROPERTY, "target/host-example.png"))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val engine = activity.flutterEngine
        for (name in MainActivity.PLUGINS) {
            val registered = try {
                @Suppress("UNCHECKED_CAST")
                engine.plugins.has(Class.forName(name) as Class<out FlutterPlugin>)
            } catch (e: ClassNotFoundException) {
                false
            }
            println("plugin $name: " + if (registered) "registered" else "not in the build")
        }

        val host = engine.dartExecutor.hostMessenger
        val codec = StandardMethodCodec.INSTANCE
        val pending = LinkedHashSet<String>()
        calls.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            val parts = line.split(Regex("\\s+"), limit = 4)
            val (kind, channel) = parts[0] to parts.getOrElse(1) { "" }
            if (kind == "grant") {
                shadowOf(activity.application).grantPermissions(channel)
                println("grant  $channel")
                return@forEach
            }
            val call = when (kind) {
                "call" -> MethodCall(parts[2], parts.getOrNull(3)?.let { fromJson(JSONTokener(it).nextValue()) })
                "listen" -> MethodCall("listen", parts.drop(2).joinToString(" ").takeIf { it.isNotEmpty() }
                    ?.let { fromJson(JSONTokener(it).nextValue()) })
                "cancel" -> MethodCall("cancel", null)
                else -> throw IllegalArgumentException("Unknown host call: $line")
            }
            if (kind == "listen") {
                host.setMessageHandler(channel) { event, reply ->
                    println("event  $channel: " + if (event == null) "end of stream" else describe { codec.decodeEnvelope(event) })
                    reply.reply(null)
                }
            }
            println("send   $line")
            pending += line
            host.send(channel, codec.encodeMethodCall(call), BinaryMessenger.BinaryReply { reply ->
                pending -= line
                println("reply  $channel ${call.method}: " +
                    if (reply == null) "not implemented" else describe { codec.decodeEnvelope(reply) })
            })
            // Replies and events that the plugin sends from a background job come later: wait for
            // the reply, and give the jobs that the call started a moment to finish.
            val settled = System.currentTimeMillis() + SETTLE_MILLIS
            val end = System.currentTimeMillis() + REPLY_WAIT_MILLIS
            do {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            } while ((line in pending || System.currentTimeMillis() < settled) && System.currentTimeMillis() < end)
            if (kind == "cancel") {
                host.setMessageHandler(channel, null)
            }
        }
        pending.forEach { println("no reply yet: $it") }

        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        png.absoluteFile.parentFile?.mkdirs()
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved  ${png.path} (${bitmap.width}x${bitmap.height})")
    }

    private fun describe(decode: () -> Any?): String = try {
        "success " + decode()
    } catch (e: FlutterException) {
        "error ${e.code}: ${e.message} ${e.details ?: ""}".trim()
    }

    private fun fromJson(value: Any?): Any? = when (value) {
        JSONObject.NULL -> null
        is JSONObject -> value.keys().asSequence().associateWith { fromJson(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { fromJson(value.get(it)) }
        else -> value
    }

    companion object {
        private const val CALLS_PROPERTY = "host.calls"
        private const val PNG_PROPERTY = "host.png"
        private const val REPLY_WAIT_MILLIS = 5_000L
        private const val SETTLE_MILLIS = 500L

        @JvmStatic
        fun main(args: Array<String>) {
            args.getOrNull(0)?.let { System.setProperty(CALLS_PROPERTY, it) }
            args.getOrNull(1)?.let { System.setProperty(PNG_PROPERTY, it) }
            val result = JUnitCore.runClasses(HostExample::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
