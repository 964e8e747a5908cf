package app.ticket.manager

import channel.MethodChannel

internal suspend fun getDirectProductsCoroutine(manager: FlutterTicketManager, includeInactive: Boolean, result: MethodChannel.FlutterResult) {
        val backend = manager.api?.getOrders(includeInactive)
        // includeInactive is forwarded to getOrders; the reply runs on the UI thread.
        manager.activity?.runOnUiThread(DirectProductsRunnable(result, backend))
    }
