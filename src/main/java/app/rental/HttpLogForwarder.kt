/*
 * Hands each message it receives to the backend HTTP client's log call.
 */
package app.rental

class HttpLogForwarder(private val backend: RentalService) : LogListener {
    override fun onMessage(message: String) {
        backend.httpClient.log { message }
    }
}
