package login

import android.os.Bundle
import io.flutter.plugin.common.MethodChannel
import androidx.fragment.app.FragmentResultListener
import app.ticket.CheckOutLocation
import app.ticket.Error
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.json.JSONObject

/**
 * Adapts a two-argument callback: kind 0 forwards a request key and Bundle to a
 * FragmentResultListener, while any other kind reports nearby stops or an error to a Flutter
 * MethodChannel.Result as a JSON string.
 */
class NearbyStopsCallback(private val kind: Int, private val callback: Any?) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (this.kind) {
            0 -> return (this.callback as FragmentResultListener).onFragmentResult(p1 as String, p2 as Bundle)
            else -> {
                @Suppress("UNCHECKED_CAST")
                val nearbyStops = p1 as List<CheckOutLocation>?
                val error = p2 as Error?
                val result = this.callback as MethodChannel.Result
                // An error takes precedence when both arguments are present; when both are null no
                // reply is sent at all.
                if (error != null) {
                    // The error and the stops are both encoded with plain Json.
                    val data = Json.encodeToString(Error.serializer(), error)
                    // The payload is placed in the data field as an already serialized string, so
                    // the receiver must decode the outer object and then that string.
                    result.success(
                        JSONObject().put("type", "ERROR_NEARBY_STOPS_FAILED").put("data", data).toString()
                    )
                } else if (nearbyStops != null) {
                    val data = Json.encodeToString(
                        ListSerializer(CheckOutLocation.serializer()), nearbyStops
                    )
                    result.success(JSONObject().put("type", "NEARBY_STOPS").put("data", data).toString())
                }

                return Unit
            }
        }
    }
}
