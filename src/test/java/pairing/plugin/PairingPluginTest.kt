/*
 * Drives the plugin on the "paypal_magnus_plugin" channel the way the Dart side would. Each call
 * builds a fresh MainActivity under Robolectric, sends an encoded method call from the engine's
 * host messenger and hands back the raw reply.
 */
package pairing.plugin

import android.os.Looper
import com.mdv.companion.MainActivity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class PairingPluginTest {

    /**
     * The method call carries null arguments. The result is null when the callback never ran or
     * was given no reply body.
     */
    private fun callHost(method: String): ByteBuffer? {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var answer: ByteBuffer? = null
        activity.flutterEngine.dartExecutor.hostMessenger.send(
            "paypal_magnus_plugin",
            StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, null)),
            BinaryMessenger.BinaryReply { answer = it })
        // Runs the main-looper tasks still queued, so a reply that the handler posts to the main
        // thread reaches the callback before answer is read.
        shadowOf(Looper.getMainLooper()).idle()
        return answer
    }

    @Test
    fun hostGetsAPairingIdFromTheRegisteredPlugin() {
        // The plugin answers with the id that PairingIdHelper gives for the app.
        val id = StandardMethodCodec.INSTANCE.decodeEnvelope(callHost("getPairingID")!!)
        // decodeEnvelope throws on an error envelope, so this passes only for a successful reply
        // holding a string; the message shows what came back otherwise.
        assertTrue("$id", id is String)
    }

    @Test
    fun otherMethodsAreNotImplemented() {
        // An empty reply carries neither a result nor an error envelope.
        assertNull(callHost("getVersion"))
    }
}
