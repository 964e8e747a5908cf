package app.ticket.manager

import io.flutter.plugin.common.MethodChannel
import com.google.android.gms.tasks.TaskCompletionSource
import io.flutter.plugins.firebase.core.FirebaseCoreTaskRunner
import kotlin.jvm.internal.Ref
import ticketing.LibResult

// kind 0 delivers the ticket result held in a reference; any other kind hands the completion source to the runner
class TaskCompletionRunnable(
    val kind: Int,
    val target: Any,
    val argument: Any
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // The result is read from the reference when run, not when constructed, so later
                // writes are seen.
                val result = (argument as Ref.ObjectRef<*>).element as LibResult?
                (target as MethodChannel.Result).success(result?.toJson())
            }
            else -> {
                // Any non-zero kind expects a runner target and a completion source argument.
                FirebaseCoreTaskRunner.completeTask(target as FirebaseCoreTaskRunner, argument as TaskCompletionSource<*>)
            }
        }
    }
}
