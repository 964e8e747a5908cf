/*
 * Passes each Ktor HTTP client log line to backend.mapper.debug.
 */
package app.payment.api

import io.ktor.client.plugins.logging.Logger

class BackendLogger(private val backend: PaymentApiClient) : Logger {
    override fun log(message: String) {
        backend.mapper.debug { message }
    }
}
