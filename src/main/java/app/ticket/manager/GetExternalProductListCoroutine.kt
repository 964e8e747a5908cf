package app.ticket.manager

import channel.MethodChannel

internal suspend fun getExternalProductListCoroutine(manager: FlutterTicketManager, data: Boolean, result: MethodChannel.FlutterResult) {
        // The boolean flag is forwarded to loadCatalog; the reply runs on the UI thread.
        val backend = manager.api?.loadCatalog(data)
        manager.activity?.runOnUiThread(ExternalProductListRunnable(result, backend))
    }
