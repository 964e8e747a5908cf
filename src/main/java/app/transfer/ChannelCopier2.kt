package app.transfer

import Fe.B0_2
import io.ktor.utils.io.WriterScope
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.F_2
import kotlinx.coroutines.isActive

/**
 * Copies [input] to the receiver's channel in a suspending loop and closes [input] when done.
 */
internal suspend fun WriterScope.copyChannel(input: Se.i_2, context: CoroutineContext, listener: Za.d_2) {
    // The loop only checks the shared counter before each write; a negative count written by
    // BufferWriter ends the copy on the next pass.
    input.use {
        // Shared by all writes; a negative value ends the loop
        val sentBytes = F_2()
        while (input.isOpen && context.isActive && sentBytes.a >= 0) {
            B0_2.e(channel, BufferWriter(sentBytes, input, listener, context))
            channel.flush()
        }
    }
}
