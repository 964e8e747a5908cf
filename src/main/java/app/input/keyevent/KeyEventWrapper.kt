package app.input.keyevent

import android.view.KeyEvent

/**
 * Represents a key event that an application can handle.
 */
@JvmInline
value class KeyEventWrapper(val nativeKeyEvent: KeyEvent) {

    /**
     * Delegates to the platform event's own string form, so logs show the full native event
     * details.
     */
    override fun toString(): String = "KeyEvent(nativeKeyEvent=$nativeKeyEvent)"

}
