/*
 * Cancels the held OkHttp call when invoked, ignoring the throwable.
 */
package app.keystore

import okhttp3.Call

class CancelOnCompletion(
    @JvmField val job: Call
) : Function1<Throwable?, Unit> {
    override fun invoke(e: Throwable?) {
        job.cancel()
    }
}
