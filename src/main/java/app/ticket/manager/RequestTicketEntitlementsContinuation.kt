/*
 * Passes the refresh, limit, category and expired options straight to the backend item-list fetch
 * and replies with its JSON on the UI thread.
 */
package app.ticket.manager

import ticketing.LibResult
import io.flutter.plugin.common.MethodChannel

public suspend fun FlutterTicketManager.requestTicketEntitlements(forceRefresh: Boolean, limit: Int?, category: String?, includeExpired: Boolean, result: MethodChannel.Result) {
    val response: LibResult<*>? = this.api?.fetchItemList(forceRefresh, limit, category, includeExpired)
    this.activity?.runOnUiThread { result.success(response?.toJson()) }
}
