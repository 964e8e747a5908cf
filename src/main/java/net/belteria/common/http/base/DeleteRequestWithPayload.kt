/*
 * Base for DELETE requests that carry an optional PayloadType payload, passed on to Request, with
 * an empty content type.
 */
package net.belteria.common.http.base

import net.belteria.common.http.HTTPMethod

abstract class DeleteRequestWithPayload<PayloadType, ResponseType>(payload: PayloadType? = null) :
    Request<PayloadType, ResponseType>(payload) {

    override val httpMethod: HTTPMethod
        get() = HTTPMethod.DELETE

    override val httpHeaderContentType: String
        get() = ""
}
