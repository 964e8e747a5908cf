/*
 * Copies one read channel into two write channels in chunks of up to 4096 bytes. The loop runs
 * until the source closes or both destinations are closed. Any failure closes both destinations
 * with its cause, and finally both are flushed and closed.
 */
package app.util4

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.close
import io.ktor.utils.io.readRemaining
import io.ktor.utils.io.writePacket

public suspend fun ByteReadChannel.copyToBoth(
    other1: ByteWriteChannel,
    other2: ByteWriteChannel
) {
    try {
        while (!this.isClosedForRead && (!other1.isClosedForWrite || !other2.isClosedForWrite)) {
            this.readRemaining(4096L).use { bufferedData ->
                try {
                    // peek leaves the chunk unconsumed, so the second channel receives the same
                    // bytes.
                    other1.writePacket(bufferedData.peek())
                    other2.writePacket(bufferedData.peek())
                } catch (cause: Throwable) {
                    // Cancelling the source ends the loop after a write failure.
                    this@copyToBoth.cancel(cause)
                    other1.close(cause)
                    other2.close(cause)
                }
            }
        }

        // Rethrows the source's close cause, so the outer catch hands it to both destinations.
        this@copyToBoth.closedCause?.let { throw it }
    } catch (cause: Throwable) {
        other1.close(cause)
        other2.close(cause)
    } finally {
        other1.flushAndClose()
        other2.flushAndClose()
    }
}
