/*
 * Declares three suspend calls for customer data, each returning an ApiResult.
 */
package app.customerdata2

import auth.ApiResult

interface CustomerDataRequestHandler {
    suspend fun personalDataSync(): ApiResult<*>
    suspend fun saveCustomerData(data: String?): ApiResult<*>
    suspend fun getCustomerDataFields(): ApiResult<*>
}
