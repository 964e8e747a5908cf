/*
 * Loads orders through the API and schedules the Flutter reply on the UI thread; with no API, the
 * runnable gets null.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel

internal suspend fun getFavouriteProductsCoroutine(manager: FlutterTicketManager, result: MethodChannel.Result) {
        val backend = manager.api?.loadOrders()
        manager.activity?.runOnUiThread(DispatchRunnable(0, result, backend))
    }
