/*
 * Starts the app's main activity under Robolectric and reaches its plugins through the activity's
 * Flutter engine. One test sends a setBackend method call on the ticketing channel, encoded the
 * way the Dart side would send it, and decodes the error reply. The other test destroys the
 * activity and checks that the plugin no longer sits in the purchase and login listener lists.
 */
package net.belteria.eos_mvv_plugin

import android.os.Looper
import com.mdv.companion.MainActivity
import de.rendavia.mticket.internal.RenteroLibraryInternal
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.FlutterException
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EosMvvPluginTest {

    @Test
    fun theHostCannotChooseABackendWithoutALicence() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The reply callback only stores the raw envelope; it is decoded after the looper has run.
        var answer: ByteBuffer? = null
        activity.flutterEngine.dartExecutor.hostMessenger.send(
            "de.rentero/ticketingMethods",
            StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall("setBackend", mapOf("backendKey" to "mvv-qs"))),
            BinaryMessenger.BinaryReply { answer = it })
        // The handler's work and the reply are queued on the main looper, so it is drained before
        // the answer is read.
        shadowOf(Looper.getMainLooper()).idle()

        // An error envelope makes decodeEnvelope throw a FlutterException carrying the message the
        // plugin sent.
        val error = assertThrows(FlutterException::class.java) { StandardMethodCodec.INSTANCE.decodeEnvelope(answer!!) }
        assertEquals("No licence key", error.message)
    }

    @Test
    fun aPluginDetachedFromItsEngineNoLongerListensToPurchasesAndLogins() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The engine's plugin registry returns the instance added for this class, so the test
        // holds the same object that was registered as a listener.
        val plugin = activity.get().flutterEngine.plugins.get(EosMvvPlugin::class.java) as EosMvvPlugin

        activity.destroy()

        // Each remove call is expected to return false, meaning the plugin was already gone from
        // that list.
        assertFalse(RenteroLibraryInternal.removePurchaseEventListener(plugin))
        assertFalse(RenteroLibraryInternal.removeLoginEventListener(plugin))
    }
}
