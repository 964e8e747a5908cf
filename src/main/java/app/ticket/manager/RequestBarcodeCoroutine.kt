/*
 * Requests a purchase URL from the API for the given time in milliseconds and hands it to Flutter
 * on the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel

internal suspend fun requestBarcodeCoroutine(manager: FlutterTicketManager, timeMillis: Long, result: MethodChannel.Result) {
        val backend = manager.api?.fetchPurchaseUrl(timeMillis)
        manager.activity?.runOnUiThread(ProductViewModel(0, result, backend))
    }
