/*
 * Posts a resend-confirmation request through the shared HTTP client and keeps only the reply's
 * numeric status code.
 */
package de.rendavia.mobileservice.customer.email

import de.rendavia.mobileservice.core.ClientProvider
import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.customer.email.dto.EmailSendRequestDto
import de.rendavia.mobileservice.customer.resource.CustomerResource
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.setBody

class EmailRequestHandlerImpl(
  private val client: ClientProvider,
) : EmailRequestHandler {
  /**
   * To resend the confirmation email if needed.
   */
  override suspend fun sendConfirmationEmail(emailRequestBody: EmailSendRequestDto?): MobileServiceResponse.EmptyResponse {
    // The route comes from a typed resource object, so the URL is built by the resources plugin
    // rather than by hand here.
    val response = client.client.post(CustomerResource.ResendEmail()) {
      setBody(emailRequestBody)
    }
    // The response body is never read; only the status value, such as 200, is returned.
    return MobileServiceResponse.EmptyResponse(response.status.value)
  }
}
