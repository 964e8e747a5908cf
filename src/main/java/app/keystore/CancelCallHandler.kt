/*
 * Cancellation handler that cancels the wrapped Retrofit call whatever cause it receives.
 */
package app.keystore

import retrofit2.Call

class CancelCallHandler(val call: Call<*>) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        call.cancel()
    }
}
