/*
 * Lazily creates a single Handler on the main looper, with unsynchronized (NONE) initialization.
 */
package app.drawable.painter

import android.os.Handler
import android.os.Looper

val mainHandler: Handler by lazy(LazyThreadSafetyMode.NONE) {
    Handler(Looper.getMainLooper())
}
