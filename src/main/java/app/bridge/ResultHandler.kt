/*
 * Serves as a two-argument callback whose meaning is chosen by kind. Kind 0 takes an order-window
 * list and an error, with a CiboBridge as target, and posts an ERROR_ORDER_WINDOWS_FAILED error
 * event, an ORDER_WINDOW_LIST message, or both; every other kind appends values to a builder. Each
 * branch returns Unit.
 */
package app.bridge

import app.ticket.Error
import app.ticket.OrderWindow
import io.ktor.util.StringValuesBuilder
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.json.JSONObject

class ResultHandler(private val kind: Int, private val target: Any?) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                // The casts depend on kind and target matching what the caller passed: a target
                // that is not a CiboBridge throws ClassCastException, and the list's element type
                // is not checked at runtime, so wrong elements fail only during encoding.
                val windows = p1 as List<OrderWindow>?
                val error = p2 as Error?
                val controller = target as CiboBridge
                if (error != null) {
                    val jsonError = Json.encodeToString<Error>(Error.serializer(), error)
                    val errorData = JSONObject().apply {
                        put("type", "ERROR_ORDER_WINDOWS_FAILED")
                        put("data", jsonError)
                    }
                    val errorEventJSON = errorData.toString()
                    controller.postErrorToUi(errorEventJSON)
                }
                if (windows != null) {
                    val stringOrderWindows = bridgeJson.encodeToString<List<OrderWindow>>(serializer = ListSerializer(OrderWindow.serializer()), windows)
                    val eventJSONObject = JSONObject().apply {
                        put("type", "ORDER_WINDOW_LIST")
                        put("data", stringOrderWindows)
                    }
                    val eventJSON = eventJSONObject.toString()
                    controller.postMessageToUi(eventJSON)
                }
                return Unit
            }
            else -> {
                // Every kind other than 0 expects a String key, a list of strings and a target of
                // type StringValuesBuilder, to which all values are appended under the key.
                val key = p1 as String
                val values = p2 as List<String>
                (target as StringValuesBuilder).appendAll(key, values)
                return Unit
            }
        }
    }
}
