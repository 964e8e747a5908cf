/*
 * Pairs an optional request and response; the nested builder makes such pairs from a single
 * request and never sets a response.
 */
package app.network.exchange

import app.network.Request
import app.network.Response

/**
 * Pairs a request with a response; either may be absent.
 */
class RequestExchange(
    val request: Request?,
    val response: Response?
) {
    class RequestExchangeBuilder(
        timeout: Long,
        private val request: Request
    ) {
        fun resolve(): RequestExchange {
            val exchange = RequestExchange(request, null)
            // The request here is never null, so only an empty body matters, and it turns the
            // result into a pair with both fields null.
            return if (exchange.request != null && request.body.isEmpty()) {
                RequestExchange(null, null)
            } else exchange
        }
    }
}
