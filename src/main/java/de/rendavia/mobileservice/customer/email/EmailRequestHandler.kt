/*
 * Declares one suspending call that sends an optional email request body and answers with an empty
 * response.
 */
package de.rendavia.mobileservice.customer.email

import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.customer.email.dto.EmailSendRequestDto

interface EmailRequestHandler {
  suspend fun sendConfirmationEmail(emailRequestBody: EmailSendRequestDto?): MobileServiceResponse.EmptyResponse
}
