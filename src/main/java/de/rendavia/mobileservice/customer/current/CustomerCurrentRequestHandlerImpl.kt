/*
 * Fetches the current customer record over Ktor. It sends a GET to the CustomerCurrent resource
 * and decodes the body into CustomerCurrentDto. It then wraps that body with the numeric HTTP
 * status so callers can check both.
 */
package de.rendavia.mobileservice.customer.current

import de.rendavia.mobileservice.core.ClientProvider
import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.customer.current.dto.CustomerCurrentDto
import de.rendavia.mobileservice.customer.resource.CustomerResource
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.get

public class CustomerCurrentRequestHandlerImpl(
    private val client: ClientProvider,
) : CustomerCurrentRequestHandler {
    override suspend fun getCustomerCurrentData(): MobileServiceResponse.ResponseResult<CustomerCurrentDto> {
        val response =
            client.client.get(
                CustomerResource.CustomerCurrent(),
            )
        // Decoding runs whatever status came back. The code (for example 200) is only carried
        // along in the result, not checked here.
        val responseBody = response.body<CustomerCurrentDto>()
        return MobileServiceResponse.ResponseResult(responseBody, response.status.value)
    }
}
