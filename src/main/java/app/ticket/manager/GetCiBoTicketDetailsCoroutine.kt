/*
 * Searches tickets through the API for one account id, then delivers the search result to the
 * pending Flutter call on the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel

internal suspend fun getCiBoTicketDetailsCoroutine(manager: FlutterTicketManager, accountId: String, result: MethodChannel.Result) {
        val backend = manager.api?.searchTickets(accountId)
        manager.activity?.runOnUiThread(TokenResultParameters(result, backend))
    }
