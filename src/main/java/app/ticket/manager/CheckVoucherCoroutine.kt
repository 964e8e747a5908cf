/*
 * Looks up a product by the status string and runs CheckVoucherResult with the response on the UI
 * thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel

suspend fun FlutterTicketManager.checkVoucher(status: String, channelResult: MethodChannel.Result) {
    val response = api?.lookupProductByCode(status)
    activity?.runOnUiThread(CheckVoucherResult(channelResult, response))
}
