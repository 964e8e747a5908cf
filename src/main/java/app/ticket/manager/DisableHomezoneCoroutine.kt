package app.ticket.manager

import channel.MethodChannel

internal suspend fun disableHomezoneCoroutine(manager: FlutterTicketManager, params: String, result: MethodChannel.FlutterResult) {
        val backend = manager.api?.requestAccountData(params)
        // Reply is delivered on the UI thread; backend stays null without an api.
        manager.activity?.runOnUiThread(ApiResponse(result, backend))
    }
