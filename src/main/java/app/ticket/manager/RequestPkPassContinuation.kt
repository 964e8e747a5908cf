/*
 * Fetches a pass's ticket code from the backend and replies with its JSON on the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel

public suspend fun FlutterTicketManager.requestPkPass(passId: Long, result: MethodChannel.Result) {
    val response = this.api?.fetchTicketCode(passId)
    this.activity?.runOnUiThread { result.success(response?.toJson()) }
}
