package app.ticket.manager

import channel.PluginChannel
import ticketing.LibResult

internal suspend fun FlutterTicketManager.subscriptionContractEndCoroutine(
    contractId: String,
    callback: PluginChannel.FlutterResult
) {
    // A missing api yields a null result that is still delivered.
    val result: LibResult? = api?.fetchContractEnd(contractId)
    activity?.runOnUiThread(SubscriptionEndRunnable(callback, result))
}
