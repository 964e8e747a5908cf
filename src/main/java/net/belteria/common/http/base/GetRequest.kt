/*
 * Base for bodiless GET requests whose response type must be a Request.Response. The payload
 * serializer is null and the content type is empty.
 */
package net.belteria.common.http.base

import kotlinx.serialization.KSerializer

import net.belteria.common.http.HTTPMethod

abstract class GetRequest<ResponseType : Request.Response> : Request<Nothing, ResponseType>(null) {
    override val payloadSerializer: KSerializer<*>?
        get() = null

    override val httpHeaderContentType: String
        get() = ""

    override val httpMethod: HTTPMethod
        get() = HTTPMethod.GET
}
