/*
 * Bridges three callback interfaces: a version extractor that passes its argument to
 * FirebaseCommonRegistrar.b, a reply handler that turns a list reply into a call to t_2.a, and an
 * insets listener that pads a view by the system insets. The static helpers for string joining,
 * hash mixing and reading from the end of a list stand alone and share no state with the instance.
 */
package app.gesture

import Db.t_2
import Ha.F_2
import android.content.Context
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.q_2
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.platforminfo.LibraryVersionComponent
import java.util.ArrayList

class LayoutSupport :
    ja.a_2.d_2,
    LibraryVersionComponent.VersionExtractor<Any?>,
    OnApplyWindowInsetsListener {
    /**
     * Throws ClassCastException when the argument is not a Context.
     */
    override fun extract(context: Any?): String = FirebaseCommonRegistrar.b(context as Context)
    companion object {
        @JvmStatic
        fun joinAppend(
            prefix: String,
            delimiter: q_2,
            postfix: String,
        ): String =
            StringBuilder(prefix)
                .append(delimiter)
                .append(postfix)
                .toString()

        // Adds the hash of modifier to weight and multiplies by other, wrapping on Int overflow;
        // for example, weight 3 and other 31 give (3 + modifier.hashCode()) * 31.
        @JvmStatic
        fun combineHashWithString(weight: Int, other: Int, modifier: String): Int = (weight + modifier.hashCode()) * other

        // index counts from the end starting at 1: with size 5, index 2 reads position 3, the
        // second-to-last element, while index 0 or anything above size throws
        // IndexOutOfBoundsException.
        @JvmStatic
        fun getFromEnd(
            index: Int,
            seq: ArrayList<Any?>,
        ): Any? = seq[seq.size - index]
    }

    override fun c(reply: Any?) {
        // A list reply carries code, message and details at positions 0 to 2, and any other reply
        // is reported as a channel error.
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
                "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.GeolocationPermissionsCallback.pigeon_newInstance'.",
                "",
            )
        }
    }

    override fun onApplyWindowInsets(
        view: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        // 143: system bars, IME and display cutout
        val systemInsets = insets.getInsets(143)
        // Bottom padding stays 0, so only the left, top and right insets move the content.
        view.setPadding(
            systemInsets.left,
            systemInsets.top,
            systemInsets.right,
            0,
        )
        // Returning CONSUMED stops these insets from being dispatched on to descendant views.
        return WindowInsetsCompat.CONSUMED
    }
}
