package app.ticket.manager

import channel.MethodChannel

internal suspend fun getCiBoTicketDetailsCoroutine(manager: FlutterTicketManager, accountId: String, result: MethodChannel.FlutterResult) {
        val backend = manager.api?.searchTickets(accountId)
        // accountId goes straight to searchTickets; the reply is posted on the UI thread.
        manager.activity?.runOnUiThread(TokenResultParameters(result, backend))
    }
