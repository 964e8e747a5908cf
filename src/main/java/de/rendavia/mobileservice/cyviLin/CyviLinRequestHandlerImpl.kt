/*
 * Sends a POST with an empty body to the CyviLinResource route through the shared client, decodes
 * the reply as a map of string keys to CyviLinResponseDto, and returns that map with the HTTP
 * status.
 */
package de.rendavia.mobileservice.cyviLin

import de.rendavia.mobileservice.core.ClientProvider
import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.cyviLin.dto.CyviLinResponseDto
import de.rendavia.mobileservice.cyviLin.resource.CyviLinResource
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.setBody

internal class CyviLinRequestHandlerImpl(private val client: ClientProvider) : CyviLinRequestHandler {
    override suspend fun getCyviLin(): MobileServiceResponse.ResponseResult<Map<String, CyviLinResponseDto>> {
        val httpResponse = client.client.post(CyviLinResource()) { setBody("") }
        val data = httpResponse.body<Map<String, CyviLinResponseDto>>()

        // The status is passed on as its integer value, such as 200, whatever the code is.
        return MobileServiceResponse.ResponseResult(data, httpResponse.status.value)
    }
}
