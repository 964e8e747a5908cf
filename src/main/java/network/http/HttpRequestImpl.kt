/*
 * Adapts HttpRequestData to HttpRequest. It copies the data's method, URL and attributes, serves
 * the data's body as headers, and takes the call context from the client on each call.
 */
package network.http

import client.HttpCall
import scope.CallContext

class HttpRequestImpl(
    private val client: HttpCall,
    data: HttpRequestData
) : HttpRequest {

    override val method = data.method
    override val url = data.url
    override val headers = data.body
    override val attributes = data.attributes

    override fun getCall(): CallContext {
        return client.callContext
    }
}
