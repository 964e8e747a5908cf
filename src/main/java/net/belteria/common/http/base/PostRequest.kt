/*
 * Base for POST requests that pass an optional payload to Request and report POST with an empty
 * content type.
 */
package net.belteria.common.http.base

import net.belteria.common.http.HTTPMethod

abstract class PostRequest<PayloadType, ResponseType>(payload: PayloadType? = null) : Request<PayloadType, ResponseType>(payload) {

    override val httpMethod: HTTPMethod
        get() = HTTPMethod.POST

    override val httpHeaderContentType: String
        get() = ""
}
