package streams

import java.io.Closeable
import java.io.IOException

object StreamUtils {
    /**
     * Closes the stream, if any, ignoring an IOException from close.
     */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        // Exceptions other than IOException from close still reach the caller.
        try {
            closeable?.close()
        } catch (e: IOException) {
            // ignored: the data is already written or not needed
        }
    }
}
