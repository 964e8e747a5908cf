/*
 * Holds a text response body with its status code and request and response timestamps.
 */
package net.belteria.common.http.data

import net.belteria.common.http.HTTPStatusCode

data class StringBelteriaHttpResponse(
        override val contentData: String,
        override val statusCode: HTTPStatusCode?,
        override val requestTimeStamp: Long?,
        override val responseTimeStamp: Long?,
) : BelteriaHttpResponse() {
    /**
     * Only this class can set throwable, which starts null.
     */
    override var throwable: Throwable? = null
        private set
}
