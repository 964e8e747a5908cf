/*
 * Deletes the account with a POST to the customer account-deletion resource through the
 * ClientProvider's client, returning only the HTTP status code as an EmptyResponse.
 */
package de.rendavia.mobileservice.customer.accountdeletion

import de.rendavia.mobileservice.core.ClientProvider
import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.customer.resource.CustomerResource

import io.ktor.client.plugins.resources.post

/**
 * Handles the post request to delete the account
 */
internal class AccountDeletionRequestHandlerImpl(private val client: ClientProvider):
    AccountDeletionRequestHandler {
    override suspend fun deleteAccount(): MobileServiceResponse.EmptyResponse {
        val response = client.client.post(CustomerResource.AccountDeletion())
        // No body is read, so callers judge success by the status code alone.
        return MobileServiceResponse.EmptyResponse(response.status.value)
    }
}
