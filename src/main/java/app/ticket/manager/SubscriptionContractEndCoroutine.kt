/*
 * Fetches the contract end for one contract id and hands the result and callback to the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel
import ticketing.LibResult

internal suspend fun FlutterTicketManager.subscriptionContractEndCoroutine(
    contractId: String,
    callback: MethodChannel.Result
) {
    val result: LibResult? = api?.fetchContractEnd(contractId)
    activity?.runOnUiThread(SubscriptionEndRunnable(callback, result))
}
