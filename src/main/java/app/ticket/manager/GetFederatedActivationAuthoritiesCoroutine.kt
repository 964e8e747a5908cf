package app.ticket.manager

import channel.MethodChannel

internal suspend fun getFederatedActivationAuthoritiesCoroutine(manager: FlutterTicketManager, city: String, result: MethodChannel.FlutterResult) {
        val backend = manager.api?.loadFederations(city)
        // city is forwarded as given; the reply is posted on the UI thread.
        manager.activity?.runOnUiThread(FederatedAuthoritiesRunnable(result, backend))
    }
