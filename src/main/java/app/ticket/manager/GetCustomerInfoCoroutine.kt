package app.ticket.manager

import channel.MethodChannel

internal suspend fun getCustomerInfoCoroutine(manager: FlutterTicketManager, result: MethodChannel.FlutterResult) {
        val backend = manager.api?.loadAccount()
        // No input is needed; the loaded account is answered on the UI thread.
        manager.activity?.runOnUiThread(TextStateStyle(result, backend))
    }
