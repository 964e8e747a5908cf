package de.rendavia.mobileservice.customer.accountdeletion

import de.rendavia.mobileservice.core.MobileServiceResponse

/**
 * Handler to trigger a deletion of the account
 */
interface AccountDeletionRequestHandler {
    /**
     * Returns only the HTTP status code, with no response body.
     */
    suspend fun deleteAccount(): MobileServiceResponse.EmptyResponse
}
