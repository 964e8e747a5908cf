/*
 * Fetches orders from the API, passing the inactive-items flag through unchanged, and replies to
 * Flutter from the UI thread with that result.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel

internal suspend fun getDirectProductsCoroutine(manager: FlutterTicketManager, includeInactive: Boolean, result: MethodChannel.Result) {
        val backend = manager.api?.getOrders(includeInactive)
        manager.activity?.runOnUiThread(DirectProductsRunnable(result, backend))
    }
