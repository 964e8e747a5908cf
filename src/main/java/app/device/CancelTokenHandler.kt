/*
 * Cancels the location request's token whenever the awaiting coroutine is cancelled.
 */
package app.device

import com.google.android.gms.tasks.CancellationTokenSource

internal class CancelTokenHandler(private val source: CancellationTokenSource) : (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) {
        source.cancel()
    }
}
