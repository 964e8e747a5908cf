/*
 * Talks to the customer data-field endpoints through the Ktor client held by
 * MobileServiceKtorClient. Both calls POST to a CustomerResource route, decode the reply into
 * their DTO and pair it with the HTTP status code. They share no state beyond the client.
 */
package de.rendavia.mobileservice.customer.datafields

import de.rendavia.mobileservice.core.MobileServiceKtorClient
import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.customer.datafields.dto.CustomerDataFieldsResponseDto
import de.rendavia.mobileservice.customer.datafields.dto.CustomerDataSaveResponseDto
import de.rendavia.mobileservice.customer.resource.CustomerResource
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.setBody

public class CustomerDataRequestHandlerImpl(
    private val client: MobileServiceKtorClient,
) : CustomerDataRequestHandler {
    /**
     * The signature allows null, but this path either returns a result or lets a request or
     * decoding exception propagate uncaught.
     */
    override suspend fun getCustomerDataFields(): MobileServiceResponse.ResponseResult<CustomerDataFieldsResponseDto>? {
        val response =
            client.client.post(
                CustomerResource.CustomerDataFields(),
            ) {
                // The lookup carries no parameters, so the POST body is an empty JSON object.
                setBody("{}")
            }
        val responseBody = response.body<CustomerDataFieldsResponseDto>()
        return MobileServiceResponse.ResponseResult(responseBody, response.status.value)
    }

    override suspend fun saveCustomerData(jsonStr: String?): MobileServiceResponse.ResponseResult<CustomerDataSaveResponseDto>? {
        val response =
            client.client.post(
                CustomerResource.CustomerDataSave(),
            ) {
                // The caller's string is passed through as is, so it must already be the JSON the
                // save endpoint expects.
                setBody(jsonStr)
            }
        val responseBody = response.body<CustomerDataSaveResponseDto>()
        return MobileServiceResponse.ResponseResult(responseBody, response.status.value)
    }
}
