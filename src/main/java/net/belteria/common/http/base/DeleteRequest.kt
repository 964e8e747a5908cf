/*
 * Base for DELETE requests without a body: the payload type is Nothing, the payload and serializer
 * are null, and the content type is empty.
 */
package net.belteria.common.http.base

import kotlinx.serialization.KSerializer

import net.belteria.common.http.HTTPMethod

abstract class DeleteRequest<ResponseType> : Request<Nothing, ResponseType>(null) {
    override val payloadSerializer: KSerializer<*>?
        get() = null

    override val httpMethod: HTTPMethod
        get() = HTTPMethod.DELETE

    override val httpHeaderContentType: String
        get() = ""
}
