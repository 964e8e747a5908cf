/*
 * Sends the account deletion request as a POST on a Ktor typed resource through the shared client
 * and reports the outcome as a status-only result.
 */
package account.deletion

import auth.ApiResult
import auth.KtorClientProvider
import customer.CustomerResource
import io.ktor.client.plugins.resources.post

class AccountDeletionRequestHandlerImpl(private val client: KtorClientProvider) : AccountDeletionHandler {
    override suspend fun deleteAccount(): Any {
        val client = client.client
        val resource = CustomerResource.AccountDeletion()
        val response = client.post(resource)

        // Only the numeric status, such as 204, reaches the caller, and the response body is never
        // read.
        return ApiResult.EmptyResponse(response.status.value)
    }
}
