/*
 * Sends customer data requests through the Ktor client held by MobileServiceKtorClient and wraps
 * each reply, with its HTTP status code, in an ApiResult. Each call builds a typed resource
 * request and sets its method. It then either drops the reply body or decodes it into a DTO. No
 * state is kept between calls.
 */
package app.customerdata2

import auth.ApiResult
import auth.MobileServiceKtorClient
import customer.CustomerResource
import customer.datafields.CustomerDataFieldsResponseDto
import customer.datafields.CustomerDataSaveResponseDto
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.request
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType

class CustomerDataRequestHandlerImpl(private val client: MobileServiceKtorClient) :
    CustomerDataRequestHandler {

    override suspend fun personalDataSync(): ApiResult<*> {
        val response = client.getClient().request(CustomerResource.CustomerPersonalDataSync()) {
            method = HttpMethod.g()
        }
        // Only the status code is kept; the reply body is never read here.
        return ApiResult.EmptyResponse(response.status.value)
    }

    override suspend fun saveCustomerData(data: String?): ApiResult<*> {
        val response = client.getClient().request(CustomerResource.CustomerDataSave()) {
            method = HttpMethod.Post
            contentType(ContentType.Application.Json)
            setBody(data)
        }
        // Decoded whatever the status is; a body that does not fit the DTO throws out of this
        // method, since nothing here catches it.
        val responseBody: CustomerDataSaveResponseDto = response.body()
        return ApiResult.ResponseResult(response.status.value, responseBody)
    }

    override suspend fun getCustomerDataFields(): ApiResult<*> {
        val response = client.getClient().request(CustomerResource.CustomerDataFields()) {
            method = HttpMethod.f()
        }
        val responseBody: CustomerDataFieldsResponseDto = response.body()
        return ApiResult.ResponseResult(response.status.value, responseBody)
    }
}
