package app.ticket.manager

import io.flutter.plugin.common.MethodChannel

internal suspend fun getSubscriptionInfoCoroutine(manager: FlutterTicketManager, params: String, result: MethodChannel.Result) {
        val backend = manager.api?.fetchSubscriptionInfo(params)
        // params is forwarded as given; the reply is posted on the UI thread.
        manager.activity?.runOnUiThread(SubscriptionInfoRunnable(result, backend))
    }
