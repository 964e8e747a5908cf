package app.payment.api

import logging.LogListener

/**
 * Forwards every log line to the backend client's mapper.
 */
class BackendLogger(private val backend: PaymentApiClient) : LogListener {
    override fun log(message: String) {
        backend.mapper.emit { message }
    }
}
