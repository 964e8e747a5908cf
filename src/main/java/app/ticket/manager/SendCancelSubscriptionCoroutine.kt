/*
 * Sends a subscription cancellation for the email and runs CancelSubscriptionResult with the
 * response on the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel

suspend fun FlutterTicketManager.sendCancelSubscriptionRequest(
    email: String,
    channelResult: MethodChannel.Result
) {
    val response = api?.cancelSubscription(email)
    activity?.runOnUiThread(CancelSubscriptionResult(channelResult, response))
}
