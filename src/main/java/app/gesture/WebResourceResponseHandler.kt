/*
 * Handles replies on the WebResourceResponse pigeon_newInstance channel: a list reply becomes a
 * call to t_2.a, and any other reply becomes a channel error.
 */
package app.gesture

import B0.D_2
import Db.t_2
import Ha.F_2

class WebResourceResponseHandler : ja.a_2.d_2 {
    companion object {
        /**
         * Computes (weight.hashCode() + other) * modifier, wrapping on Int overflow; a modifier of
         * 0 always gives 0.
         */
        @JvmStatic
        fun combineHash(
            weight: D_2,
            other: Int,
            modifier: Int,
        ): Int = (weight.hashCode() + other) * modifier
    }

    override fun c(reply: Any?) {
        if (reply is List<*>) {
            if (reply.size > 1) {
                val code = reply[0] as String
                val message = reply[1] as String
                val details = reply[2] as String?
                t_2.a(Ha.a_2(code, message, details))
            }
        } else {
            F_2.a(
                "channel-error",
                "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebResourceResponse.pigeon_newInstance'.",
                "",
            )
        }
    }
}
