/*
 * Bridges a Retrofit callback to a suspended coroutine: any received response, whatever its HTTP
 * status, resumes the continuation with it, and a failure resumes it by throwing the error.
 */
package app.keystore

import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class CallbackAdapter<T>(val continuation: CancellableContinuation<Response<T>>) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        continuation.resume(response)
    }

    override fun onFailure(call: Call<T>, e: Throwable) {
        continuation.resumeWithException(e)
    }
}
