/*
 * Wraps a cancel-subscription response as a function object; invoking it yields a result text
 * containing the response's string form.
 */
package net.belteria.ticketing

import net.belteria.ticketing.http.model.shop.CancelSubscriptionRequest

internal class CancelSubscriptionResultMessage(
        private val cancelSubscriptionRequestResponse: CancelSubscriptionRequest.Response
) : () -> String {

    override fun invoke(): String = "sendCancelSubscriptionRequest Result: $cancelSubscriptionRequestResponse"
}
