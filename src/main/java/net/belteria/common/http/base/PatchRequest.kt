/*
 * Base for PATCH requests that pass an optional PayloadType payload to Request, with an empty
 * content type.
 */
package net.belteria.common.http.base

import net.belteria.common.http.HTTPMethod

abstract class PatchRequest<PayloadType, ResponseType>(payload: PayloadType? = null) :
    Request<PayloadType, ResponseType>(payload) {

    override val httpMethod: HTTPMethod
        get() = HTTPMethod.PATCH

    override val httpHeaderContentType: String
        get() = ""
}
