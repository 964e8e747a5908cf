/*
 * Contract for fetching the subscription list and cancelling one subscription by identifier, each
 * call reporting the HTTP status.
 */
package app.subscription3

import auth.ApiResult
import subscription.dto.SubscriptionListDto

interface SubscriptionRequestHandler {
    suspend fun getSubscriptions(): ApiResult.ResponseResult<SubscriptionListDto>

    suspend fun cancelSubscription(subscriptionId: Long): ApiResult.EmptyResponse
}
