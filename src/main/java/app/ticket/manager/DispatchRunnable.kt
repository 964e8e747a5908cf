package app.ticket.manager

import io.flutter.plugin.common.MethodChannel
import executor.SemaphoreHolder
import ticketing.LibResult

// kind 0 delivers a ticket result to the callback; any other kind runs a command and then releases the holder
class DispatchRunnable(val kind: Int, val target: Any, val argument: Any?) :
    Runnable {
    override fun run() {
        // The casts below depend on kind; a mismatched argument throws ClassCastException.
        when (kind) {
            0 -> {
                // A null result is passed to the callback as null.
                val result = argument as LibResult?
                (target as MethodChannel.Result).success(result?.toJson())
            }
            else -> {
                val command = target as Runnable
                val holder = argument as SemaphoreHolder
                // Releasing in finally frees the holder even when the command throws.
                try {
                    command.run()
                } finally {
                    holder.release()
                }
            }
        }
    }
}
