/*
 * Declares the two customer data-field calls: loading the field definitions and saving a
 * caller-built JSON string. Each returns a typed result with its status.
 */
package de.rendavia.mobileservice.customer.datafields

import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.customer.datafields.dto.CustomerDataFieldsResponseDto
import de.rendavia.mobileservice.customer.datafields.dto.CustomerDataSaveResponseDto

public interface CustomerDataRequestHandler {
    public suspend  fun getCustomerDataFields(): MobileServiceResponse.ResponseResult<CustomerDataFieldsResponseDto>?
    public suspend  fun saveCustomerData(jsonStr: String?): MobileServiceResponse.ResponseResult<CustomerDataSaveResponseDto>?
}
