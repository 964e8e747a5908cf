/*
 * Declares two suspending calls: one fetches customer login fields, the other saves them.
 */
package de.rendavia.mobileservice.customer.login

import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.customer.login.dto.CustomerLoginFieldsResponseDto
import de.rendavia.mobileservice.customer.login.dto.CustomerLoginSaveResponseDto

interface CustomerLoginRequestHandler {
  suspend fun getFields(): MobileServiceResponse.ResponseResult<CustomerLoginFieldsResponseDto>

  /**
   * The body is a string the caller has already serialized, and it may be null.
   */
  suspend fun saveFields(body: String?): MobileServiceResponse.ResponseResult<CustomerLoginSaveResponseDto>
}
