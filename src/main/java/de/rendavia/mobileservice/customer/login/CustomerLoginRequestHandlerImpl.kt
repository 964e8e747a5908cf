/*
 * Both methods post to a customer resource through the shared client, deserialize the reply into a
 * typed DTO and pair it with the HTTP status.
 */
package de.rendavia.mobileservice.customer.login

import de.rendavia.mobileservice.core.ClientProvider
import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.customer.login.dto.CustomerLoginFieldsResponseDto
import de.rendavia.mobileservice.customer.login.dto.CustomerLoginSaveResponseDto
import de.rendavia.mobileservice.customer.resource.CustomerResource
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.setBody

class CustomerLoginRequestHandlerImpl(
  private val client: ClientProvider,
) : CustomerLoginRequestHandler {
  override suspend fun getFields(): MobileServiceResponse.ResponseResult<CustomerLoginFieldsResponseDto> {
    val response = client.client.post(CustomerResource.CustomerLoginFields()) {
      // No input is needed here, so a literal empty JSON object is posted.
      setBody("{}")
    }
    // The body is deserialized before the status is read, so a reply that does not match the DTO
    // fails here whatever its status code.
    return MobileServiceResponse.ResponseResult(
      response.body<CustomerLoginFieldsResponseDto>(),
      response.status.value
    )
  }

  override suspend fun saveFields(body: String?): MobileServiceResponse.ResponseResult<CustomerLoginSaveResponseDto> {
    val response = client.client.post(CustomerResource.CustomerLoginSave()) {
      // The string is forwarded unchanged, so its JSON shape is up to the caller.
      setBody(body)
    }
    return MobileServiceResponse.ResponseResult(
      response.body<CustomerLoginSaveResponseDto>(),
      response.status.value
    )
  }
}
