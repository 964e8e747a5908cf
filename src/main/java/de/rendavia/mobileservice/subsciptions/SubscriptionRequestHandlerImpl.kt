/*
 * Implements the subscription calls on the shared Ktor client. Typed resources supply the routes,
 * and each reply's HTTP status code is wrapped with either its decoded body or nothing.
 */
package de.rendavia.mobileservice.subsciptions

import de.rendavia.mobileservice.core.MobileServiceKtorClient
import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.subsciptions.dto.SubscriptionListDto
import de.rendavia.mobileservice.subsciptions.resource.SubscriptionResource
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.get
import io.ktor.client.plugins.resources.post

class SubscriptionRequestHandlerImpl(
  private val client: MobileServiceKtorClient,
) : SubscriptionRequestHandler {

  override suspend fun getSubscriptions(): MobileServiceResponse.ResponseResult<SubscriptionListDto> =
    with(client.client) {
      val response = get(SubscriptionResource())
      // Decodes the body as SubscriptionListDto whatever the status is, and pairs it with the
      // numeric status code.
      return MobileServiceResponse.ResponseResult(
            result = response.body(),
            statusCode = response.status.value
        )
    }


  override suspend fun cancelSubscription(id: Long): MobileServiceResponse.EmptyResponse =
    with(client.client) {
      // POSTs to the TerminateSubscription resource for this id and keeps only the status code.
      val response = post(SubscriptionResource.TerminateSubscription(id = id))
      return MobileServiceResponse.EmptyResponse(response.status.value)
    }
}
