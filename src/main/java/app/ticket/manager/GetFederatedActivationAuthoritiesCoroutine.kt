/*
 * Looks up federations for the given city through the API and forwards the lookup result to the
 * waiting Flutter call on the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel

internal suspend fun getFederatedActivationAuthoritiesCoroutine(manager: FlutterTicketManager, city: String, result: MethodChannel.Result) {
        val backend = manager.api?.loadFederations(city)
        manager.activity?.runOnUiThread(FederatedAuthoritiesRunnable(result, backend))
    }
