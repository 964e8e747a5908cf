/*
 * Fetches the order summary and hands it, with the channel, to CheckDeleteDependenciesResult on
 * the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel

suspend fun FlutterTicketManager.checkDeleteDependencies(
    channelResult: MethodChannel.Result
) {
    val response = api?.fetchOrderSummary()
    activity?.runOnUiThread(CheckDeleteDependenciesResult(0, channelResult, response))
}
