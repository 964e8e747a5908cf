package app.ticket.manager

import channel.MethodChannel

internal suspend fun downloadCancellationInvoiceCoroutine(manager: FlutterTicketManager, timeMillis: Long, result: MethodChannel.FlutterResult) {
        val backend = manager.api?.fetchTimedString(timeMillis)
        // timeMillis is passed unchanged; the reply is delivered on the UI thread.
        manager.activity?.runOnUiThread(BaseFieldItem(result, backend))
    }
