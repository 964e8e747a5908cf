/*
 * Connects an OkHttp asynchronous call to a suspended coroutine: a response resumes the
 * continuation with it, and a failure resumes it with an exception. Before resuming, failures are
 * unwrapped or turned into timeout errors built from the request data.
 */
package app.transfer

import app.request.RequestData
import app.timeout.connectTimeout
import app.timeout.readTimeout
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class RequestCallback(
    private val requestData: RequestData,
    private val continuation: CancellableContinuation<Response>,
) : Callback {
    override fun onResponse(call: Call, response: Response) {
        // A response that arrives for a call that was cancelled is dropped, and the continuation
        // is not resumed.
        if (!call.isCanceled()) {
            continuation.resume(response)
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        val exception = when {
            // return leaves onFailure without resuming, since a cancelled continuation needs no
            // result.
            continuation.isCancelled -> return
            // A TransferException is replaced by its cause when it has one and passed on as is
            // otherwise.
            e is TransferException -> e.cause ?: e
            e is SocketTimeoutException -> {
                // The timeout kind is picked from the message text: "Connect timed out" matches in
                // any case and gives a connect timeout, while any other message, or none, gives a
                // read timeout.
                val exception = if (e.message?.contains("connect", ignoreCase = true) == true) {
                    connectTimeout(requestData, e)
                } else {
                    readTimeout(requestData, e)
                }
                exception
            }
            else -> e
        }
        continuation.resumeWithException(exception)
    }
}
