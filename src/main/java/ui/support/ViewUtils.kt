/*
 * Bundles stateless helpers for views and Compose code, plus the HTTP client logging hook that the
 * object itself implements. The theme-color helpers all resolve an attribute through
 * MaterialAttributes.resolve, then prefer a referenced color resource over the raw data value;
 * some throw and some fall back when the attribute is missing. The two public MotionEvent helpers
 * share one private routine that temporarily mutates the platform event and restores it
 * afterwards.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ui.support

import io.ktor.client.plugins.logging.Logger as LogListener
import com.google.android.material.resources.MaterialAttributes
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Constraints
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.MotionEvent
import android.util.TypedValue
import android.view.View
import android.util.Log
import androidx.compose.ui.geometry.Offset
import http.PercentCodec
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.foundation.gestures.Orientation
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

/**
 * Implementing the Ktor client Logger, imported under another name, routes HTTP log lines to
 * log().
 */
internal object ViewUtils : LogListener {

    @JvmStatic
    fun appendPlaceholders(n: Int, sb: StringBuilder) {
        // n = 3 appends "?,?,?", and a comma follows every mark but the last. Zero or negative n
        // appends nothing.
        for (i in 0 until n) {
            sb.append("?")
            if (i < n - 1) {
                sb.append(",")
            }
        }
    }

    /**
     * constraints is the packed Long form of Compose Constraints, where an unbounded maximum is
     * stored as Int.MAX_VALUE. check throws IllegalStateException with the message below when the
     * scroll axis is unbounded. Any orientation other than Vertical tests width instead.
     */
    fun checkInfiniteConstraints(constraints: Long, orientation: Orientation) {
        if (orientation == Orientation.Vertical) {
            check(Constraints(constraints).maxHeight != Int.MAX_VALUE) {
                "Vertically scrollable component was measured with an infinity maximum height " +
                    "constraints, which is disallowed. One of the common reasons is nesting layouts " +
                    "like LazyColumn and Column(Modifier.verticalScroll()). " +
                    "If you want to add a header before the list of items please add a header as a " +
                    "separate item() before the main items() inside the LazyColumn scope. " +
                    "There are could be other reasons for this to happen: your ComposeView " +
                    "was added into a LinearLayout with some weight, you applied " +
                    "Modifier.wrapContentSize(unbounded = true) or wrote a custom layout. " +
                    "Please try to remove the source of infinite constraints in the hierarchy " +
                    "above the scrolling container."
            }
        } else {
            check(Constraints(constraints).maxWidth != Int.MAX_VALUE) {
                "Horizontally scrollable component was measured with an infinity maximum width " +
                    "constraints, which is disallowed. One of the common reasons is nesting layouts " +
                    "like LazyRow and Row(Modifier.horizontalScroll()). " +
                    "If you want to add a header before the list of items please add a header as a " +
                    "separate item() before the main items() inside the LazyRow scope. " +
                    "There are could be other reasons for this to happen: your ComposeView " +
                    "was added into a LinearLayout with some weight, you applied " +
                    "Modifier.wrapContentSize(unbounded = true) or wrote a custom layout. " +
                    "Please try to remove the source of infinite constraints in the hierarchy " +
                    "above the scrolling container."
            }
        }
    }

    fun withAlphaScaled(color: Int, value: Int): Int {
        // Scales the existing alpha by value/255, multiplying first so integer division does not
        // truncate to zero. Alpha 200 with value 128 gives 25600 / 255 = 100. A value of 255 keeps
        // the alpha, and 0 clears it.
        val alphaComponent = Color.alpha(color) * value / 255
        return ColorUtils.setAlphaComponent(color, alphaComponent)
    }

    // Strips PHP-style "/.../" delimiters and maps the trailing modifiers to Pattern flags.
    @JvmStatic
    fun compilePhpRegex(phpPattern: String?): Pattern {
        var flags = 0
        if (phpPattern == null) {
            // Null input surfaces as PatternSyntaxException, the same type Pattern.compile throws
            // for bad syntax.
            throw PatternSyntaxException("phpPattern can not be null", "null", 0)
        }
        var pattern = phpPattern
        val firstDelimiter = phpPattern.indexOf('/')
        val secondDelimiter = phpPattern.lastIndexOf('/')
        var extra = ""
        // Applies only when there are two distinct slashes, the last after index 0. "/ab+c/im"
        // gives pattern "ab+c" and modifiers "im", and any text before the first slash is dropped.
        // With one slash or none, the whole string is compiled with no flags.
        if (secondDelimiter > 0 && firstDelimiter != secondDelimiter) {
            pattern = phpPattern.substring(firstDelimiter + 1, secondDelimiter)
            if (phpPattern.length > secondDelimiter) {
                extra = phpPattern.substring(secondDelimiter + 1)
            }
        }
        // These values are the java.util.regex flags CASE_INSENSITIVE (2), DOTALL (32) and
        // MULTILINE (8). "im" yields 2 or 8 = 10, and other modifier letters are ignored.
        if (extra.contains("i")) {
            flags = flags or 2
        }
        if (extra.contains("s")) {
            flags = flags or 32
        }
        if (extra.contains("m")) {
            flags = flags or 8
        }

        // A malformed body still throws PatternSyntaxException from Pattern.compile.
        return Pattern.compile(pattern, flags)
    }

    fun normalizeText(input: String): String {
        // The result depends entirely on PercentCodec.encode, called with false as its second
        // argument.
        return PercentCodec.encode(input, false)
    }

    internal fun resolveThemeColor(attr: Int, view: View): Int {
        val context = view.context
        // The view's class name is used only in the exception message when the theme lacks attr.
        val resolved = resolveOrThrow(context, attr, view::class.java.canonicalName)
        // A non-zero resourceId means the attribute references a color resource, looked up through
        // ContextCompat. Otherwise data holds the literal color int.
        return if (resolved.resourceId != 0) {
            ContextCompat.getColor(context, resolved.resourceId)
        } else {
            resolved.data
        }
    }

    @JvmStatic
    fun resolveColorOrDefault(context: Context, attr: Int, default: Int): Int {
        // Unlike the throwing variants, a missing attribute returns default instead of failing.
        val resolved = MaterialAttributes.resolve(context, attr)
        return resolved?.let {
            if (it.resourceId != 0) {
                ContextCompat.getColor(context, it.resourceId)
            } else {
                it.data
            }
        } ?: default
    }

    internal fun resolveNamedColor(context: Context, name: String): Int {
        // Always resolves colorSurface, whatever name is passed. name appears only in the error
        // text when the theme lacks that attribute.
        val resolved = resolveOrThrow(context, com.google.android.material.R.attr.colorSurface, name)
        return if (resolved.resourceId != 0) {
            ContextCompat.getColor(context, resolved.resourceId)
        } else {
            resolved.data
        }
    }

    internal fun resolveColorStateList(attr: Int, context: Context): ColorStateList? {
        val resolved = MaterialAttributes.resolve(context, attr) ?: return null
        // Returns null both when the attribute is missing and when it resolves to data 0 with no
        // resource, so a literal 0 color counts as unset.
        return when {
            resolved.resourceId != 0 -> ContextCompat.getColorStateList(context, resolved.resourceId)
            resolved.data != 0 -> ColorStateList.valueOf(resolved.data)
            else -> null
        }
    }

    internal fun isLightColor(color: Int): Boolean {
        // calculateLuminance gives 0 to 1 from the RGB channels. White yields 1.0 and counts as
        // light; grey 0x808080 yields about 0.22 and counts as dark.
        return color != Color.TRANSPARENT && ColorUtils.calculateLuminance(color) > 0.5
    }

    @JvmStatic
    fun withOpacity(opacity: Float, backgroundColor: Int, foregroundColor: Int): Int {
        // Opacity multiplies the foreground's own alpha and is then rounded, so alpha 255 at 0.5
        // becomes 128. The result is composited over backgroundColor. A product outside 0..255
        // makes setAlphaComponent throw IllegalArgumentException.
        val baseColor = ColorUtils.setAlphaComponent(foregroundColor, Math.round(Color.alpha(foregroundColor) * opacity))
        return ColorUtils.compositeColors(baseColor, backgroundColor)
    }

    @Composable
    fun stringResource(id: Int): String {
        // Reading LocalContext.current means this only works during composition. An unknown id
        // throws Resources.NotFoundException.
        return LocalContext.current.resources.getString(id)
    }

    internal fun withCancelMotionEvent(pointerEvent: PointerEvent, offset: Offset, block: (MotionEvent) -> Unit) {
        // The block sees the event with its action set to ACTION_CANCEL.
        withOffsetMotionEvent(pointerEvent, offset, block, true)
    }

    internal fun withMotionEvent(pointerEvent: PointerEvent, offset: Offset, block: (MotionEvent) -> Unit) {
        // The block sees the event with its original action.
        withOffsetMotionEvent(pointerEvent, offset, block, false)
    }

    // Shifts the event into local coordinates for the block, then restores its location and action.
    private fun withOffsetMotionEvent(
        pointerEvent: PointerEvent,
        offset: Offset,
        block: (MotionEvent) -> Unit,
        cancel: Boolean
    ) {
        // Only pointer events backed by a platform MotionEvent are accepted; otherwise
        // requireNotNull throws IllegalArgumentException.
        val motionEvent = requireNotNull(pointerEvent.motionEvent) {
            "The PointerEvent receiver cannot have a null MotionEvent."
        }
        // The event is changed in place and shared with the caller, so its action is saved for
        // restoring once block returns.
        val oldAction = motionEvent.action
        if (cancel) {
            motionEvent.action = MotionEvent.ACTION_CANCEL
        }
        // Subtracting the offset moves coordinates into local space. An event at (100, 50) with
        // offset (30, 20) reaches block at (70, 30).
        motionEvent.offsetLocation(-offset.x, -offset.y)
        block(motionEvent)
        // Adding the offset back, and then restoring the action, leaves the shared event as it was
        // for any later handler.
        motionEvent.offsetLocation(offset.x, offset.y)
        motionEvent.action = oldAction
    }

    /**
     * The message combines the caller's name with the attribute's resource name, for example a
     * view class that needs a surface color.
     */
    private fun resolveOrThrow(context: Context, attr: Int, name: String?): TypedValue =
        MaterialAttributes.resolve(context, attr) ?: throw IllegalArgumentException(
            "$name requires a value for the ${context.resources.getResourceName(attr)} attribute to be set in your app theme."
        )

    /**
     * Each Ktor client log line goes to Logcat at debug level under the tag "HttpClient".
     */
    override fun log(message: String) {
        Log.d("HttpClient", message)
    }

}
