package app.keystore

import G0.BrightnessValues
import Ha.ErrorReporter
import Ha.WebViewError

class PigeonReply : ja.a_2.d_2<Any?> {
    override fun c(reply: Any?) {
        // A list of more than one item is read as an error of code, message and details. Exactly
        // two items would make reply[2] throw. The error is reported.
        if (reply is List<*>) {
            if (reply.size > 1) {
                ErrorReporter.report(reply[0] as String, reply[1] as String, (reply[2] as String?).orEmpty())
            }
        } else {
            // Any reply that is not a list is reported as a channel error.
            ErrorReporter.report(
                "channel-error",
                "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.CustomViewCallback.pigeon_newInstance'.",
                "",
            )
        }
    }

    companion object {
        /** Returns the brightness whose encoded name is [value]. */
        @JvmStatic
        fun brightnessFromValue(value: String?): Int {
            // Compares value with each encoded name and returns the first ordinal that matches.
            // Null or an unknown name throws NoSuchFieldException.
            for (brightness in BrightnessValues.ordinals(2)) {
                val encodedName = when (brightness) {
                    1 -> "Brightness.light"
                    2 -> "Brightness.dark"
                    else -> throw NullPointerException()
                }
                if (encodedName == value) {
                    return brightness
                }
            }
            throw NoSuchFieldException("No such Brightness: $value")
        }

        @JvmStatic
        fun createCall(builder: Za.c_2, source: Za.c_2, client: Ja.a_2): bb.j_2 {
            // Configures builder before the call is created. source is passed as given.
            builder.n(eb.v_2.f())
            return bb.j_2(source, client)
        }

        @JvmStatic
        fun appendAll(builder: StringBuilder, first: String?, second: String?, third: String?, fourth: String?) {
            // StringBuilder.append writes a null string as "null".
            builder.append(first)
            builder.append(second)
            builder.append(third)
            builder.append(fourth)
        }
    }
}
