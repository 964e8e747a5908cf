package app.ticket.manager

import channel.MethodChannel

internal suspend fun getFavouriteProductsCoroutine(manager: FlutterTicketManager, result: MethodChannel.FlutterResult) {
        val backend = manager.api?.loadOrders()
        // The leading 0 is passed to DispatchRunnable; the reply runs on the UI thread.
        manager.activity?.runOnUiThread(DispatchRunnable(0, result, backend))
    }
