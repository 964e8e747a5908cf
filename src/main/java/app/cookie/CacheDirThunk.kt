/*
 * Lazily builds a value chosen by kind from its argument: for 0 a cache built over a folder in the
 * context's cache directory, for 1 the result of calling e() on the argument.
 */
package app.cookie

import android.content.Context

class CacheDirThunk(val kind: Int, val argument: Any?) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val builder = I2.a_2.a_3()
                // Image cache lives in its own folder below the app's cache directory
                val directory = (argument as Context).cacheDir.resolve("eos_ms_image_cache")
                builder.b(Se.B_2.a_2.b(directory))
                builder.c()
                return builder.a()
            }
            1 -> {
                return (argument as hb.d_2.d_3).e()
            }
        }
        // Any kind other than 0 or 1 ends here, so the argument must be a non-empty list.
        return ((argument as List<*>)[0] as Yb.l_2).e()
    }
}
