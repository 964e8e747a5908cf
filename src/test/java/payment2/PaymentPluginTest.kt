package payment2

import android.os.Looper
import com.mdv.companion.MainActivity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class PaymentPluginTest {

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun call(method: String, data: String): String? {
        var answer: ByteBuffer? = null
        activity.flutterEngine.dartExecutor.hostMessenger.send(
            "payment_plugin",
            StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, mapOf("data" to data))),
            BinaryMessenger.BinaryReply { answer = it })
        val end = System.currentTimeMillis() + 10_000
        while (answer == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return StandardMethodCodec.INSTANCE.decodeEnvelope(answer!!) as String?
    }

    @Test
    fun tokenizeIsRefusedUntilTheHostSetsAToken() {
        call("init", """{"baseUrl":"http://localhost:9","enableCaching":false}""")
        val refused = call("getTokenizeUrl", """{"providerName":"paypal"}""")!!
        call("setToken", "t0k3n")
        val passed = call("getTokenizeUrl", """{"providerName":"paypal"}""")!!
        // without a token the authorizing layer answers before any backend; with one the call reaches the backend
        assertTrue(refused, refused.contains("Unknown Error"))
        assertTrue(passed, passed.contains("Payment backend not available"))
    }
}
