/*
 * Passes a time in milliseconds to the API's timed-string fetch and hands the backend result to
 * the Flutter reply on the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel

internal suspend fun downloadCancellationInvoiceCoroutine(manager: FlutterTicketManager, timeMillis: Long, result: MethodChannel.Result) {
        val backend = manager.api?.fetchTimedString(timeMillis)
        manager.activity?.runOnUiThread(BaseFieldItem(result, backend))
    }
