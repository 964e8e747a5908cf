/*
 * Declares the contract for fetching the current customer's data as a typed body paired with its
 * HTTP status.
 */
package de.rendavia.mobileservice.customer.current

import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.customer.current.dto.CustomerCurrentDto

public interface CustomerCurrentRequestHandler {
    public suspend  fun getCustomerCurrentData(): MobileServiceResponse.ResponseResult<CustomerCurrentDto>
}
