/*
 * Declares the subscription operations as suspend calls: listing subscriptions with a status code,
 * and cancelling one subscription by its id.
 */
package de.rendavia.mobileservice.subsciptions

import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.subsciptions.dto.SubscriptionListDto

interface SubscriptionRequestHandler {

  suspend fun getSubscriptions(): MobileServiceResponse.ResponseResult<SubscriptionListDto>

  suspend fun cancelSubscription(id: Long): MobileServiceResponse.EmptyResponse
}
