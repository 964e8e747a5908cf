/*
 * Holds a received response's status, headers, protocol, body, request time and call context, and
 * sets responseTime when the object is constructed.
 */
package network.http

import date.Timestamp
import date.createTimestamp
import http.ApiError
import http.Headers
import http.Protocol
import scope.CallContext

class HttpResponseData(
    val status: ApiError,
    val requestTime: Timestamp,
    val headers: Headers,
    val version: Protocol,
    val body: Any,
    val callContext: CallContext
) {

	val responseTime = createTimestamp(null)

	override fun toString(): String {
		return "HttpResponseData=(statusCode=$status)"
	}
}
