/*
 * Loads the account through the API and answers the Flutter call on the UI thread; with no
 * activity, no answer is sent.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel

internal suspend fun getCustomerInfoCoroutine(manager: FlutterTicketManager, result: MethodChannel.Result) {
        val backend = manager.api?.loadAccount()
        manager.activity?.runOnUiThread(TextStateStyle(result, backend))
    }
