/*
 * Dispatches on the kind code to one of three calls, casting the stored target and payload to the
 * types that branch expects, so a mismatched pair throws ClassCastException only when run.
 */
package app.work

import androidx.fragment.app.f0_2
import androidx.fragment.app.f_2
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.google.common.util.concurrent.c_2
import ja.j_2
import ticketing.ApiResponse

// Runs one of several small tasks, chosen by kind.
class TaskRunnable(
    kind: Int,
    target: Any?,
    payload: Any?
) : Runnable {
    @JvmField val kind: Int = kind
    @JvmField val target: Any? = target
    @JvmField val payload: Any? = payload

    override fun run() {
        // Every kind other than 0 and 1 takes the else branch and casts to f_2.
        when (kind) {
            0 -> ConstraintTrackingWorker.t(target as ConstraintTrackingWorker, payload as c_2)
            1 -> {
                // A null payload passes null on to a() rather than failing.
                val value = (payload as ApiResponse?)?.body()
                (target as j_2.d_2).a(value)
            }
            else -> (target as f_2).c(payload as f0_2.c_2)
        }
    }
}
