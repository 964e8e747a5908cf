/*
 * Copies a source byte channel into a new channel through a pooled buffer, and calls the progress
 * listener after each non-empty chunk so callers can track transfer progress.
 */
package app.channel2

import buffers.BytePools
import content.observable.ProgressListener
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.writer
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.GlobalScope

internal fun ByteReadChannel.observable(
    context: CoroutineContext,
    contentLength: Long?,
    listener: ProgressListener
) = GlobalScope.writer(context) {
    val pool = BytePools.byteArrayPool()
    val buffer = pool.borrow()

    var totalBytesRead = 0L

    try {
        while (!this@observable.isClosedForRead) {
            val bytesRead = this@observable.readAvailable(buffer, 0, buffer.size)

            if (bytesRead > 0) {
                channel.writeFully(buffer, 0, bytesRead)
                totalBytesRead += bytesRead

                listener.notifyProgress()
            }
        }

        val causeOfFailure = this@observable.closedCause

        channel.close(causeOfFailure)

        // An empty source that closed normally still reports progress once, so listeners see
        // completion.
        if (causeOfFailure == null && totalBytesRead == 0L) {
            listener.notifyProgress()
        }
    } finally {
        // Returns the borrowed buffer to the pool even if copying fails.
        pool.recycle(buffer)
    }
}.channel
