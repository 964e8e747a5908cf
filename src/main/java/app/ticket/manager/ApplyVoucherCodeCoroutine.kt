/*
 * Loads a user session from the content and runs ApplyVoucherResult with the response on the UI
 * thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel

suspend fun FlutterTicketManager.applyVoucherCode(
    content: String,
    channelResult: MethodChannel.Result
) {
    val response = api?.loadUserSession(content)
    activity?.runOnUiThread(ApplyVoucherResult(channelResult, response))
}
