/*
 * Checks homezone product availability through the backend and replies with the JSON result on the
 * UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel

internal suspend fun FlutterTicketManager.addMyHomezone(homezoneId: String, result: MethodChannel.Result) {
    val response = this.api?.isProductAvailable(homezoneId)
    this.activity?.runOnUiThread { result.success(response?.toJson()) }
}
