package net.belteria.common.http.data

import net.belteria.common.http.HTTPStatusCode

/**
 * Answer of a request: its content, status and the times it was sent and received, or the
 * throwable that ended it.
 */
abstract class BelteriaHttpResponse {
    /**
     * contentData is the only field that is never null.
     */
    abstract val contentData: Any
    abstract val statusCode: HTTPStatusCode?
    abstract val requestTimeStamp: Long?
    abstract val responseTimeStamp: Long?
    abstract val throwable: Throwable?
}
