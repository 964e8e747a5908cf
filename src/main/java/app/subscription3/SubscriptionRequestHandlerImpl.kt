/*
 * Makes subscription calls through the mobile-service Ktor client, calling getClient() inside each
 * method and returning the status code of each response.
 */
package app.subscription3

import app.subscriptions.SubscriptionResource
import auth.ApiResult
import auth.MobileServiceKtorClient
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.get
import io.ktor.client.plugins.resources.patch
import subscription.dto.SubscriptionListDto

class SubscriptionRequestHandlerImpl(private val client: MobileServiceKtorClient) : SubscriptionRequestHandler {


    override suspend fun getSubscriptions(): ApiResult.ResponseResult<SubscriptionListDto> {
        val response = client.getClient().get(SubscriptionResource())
        // The body is decoded without checking the status, so the result pairs whatever arrived
        // with that code.
        val result = response.body<SubscriptionListDto>()
        return ApiResult.ResponseResult(response.status.value, result)
    }

    override suspend fun cancelSubscription(subscriptionId: Long): ApiResult.EmptyResponse {
        val resource = SubscriptionResource.TerminateSubscription(subscriptionId)
        // Cancelling sends a PATCH with no body to the terminate resource, and only the status is
        // kept.
        val response = client.getClient().patch(resource)
        return ApiResult.EmptyResponse(response.status.value)
    }

}
