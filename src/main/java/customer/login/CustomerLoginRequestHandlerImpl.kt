/*
 * Reads and saves customer login fields over HTTP using a Ktor client that the provider supplies
 * again on each call. Each method sends its request, deserializes the response body into its DTO
 * and wraps the result with the HTTP status code.
 */
package customer.login

import auth.ApiResult
import auth.KtorClientProvider
import customer.CustomerResource
import customer.login.dto.CustomerLoginFieldsResponseDto
import customer.login.dto.CustomerLoginSaveResponseDto
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.get
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType

class CustomerLoginRequestHandlerImpl(private val client: KtorClientProvider) {

    suspend fun getFields(): ApiResult<CustomerLoginFieldsResponseDto> {
        val response = client.getClient().get(CustomerResource.CustomerLoginFields())
        val body = response.body<CustomerLoginFieldsResponseDto>()
        // This always returns Success, whatever the status code. Callers must check the code
        // themselves, and a body that cannot be deserialized makes body() throw instead.
        return ApiResult.Success(response.status.value, body)
    }

    suspend fun saveFields(
        customerLoginSaveRequest: String?,
    ): ApiResult<CustomerLoginSaveResponseDto> {
        // The save request arrives as a prebuilt string, so the JSON content type is set
        // explicitly before the body is attached.
        val response = client.getClient().post(CustomerResource.CustomerLoginSave()) {
            contentType(ContentType.Application.Json)
            setBody(customerLoginSaveRequest)
        }
        val body = response.body<CustomerLoginSaveResponseDto>()
        // As in getFields, the status code is passed along unchecked inside Success.
        return ApiResult.Success(response.status.value, body)
    }
}
