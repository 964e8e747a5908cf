/*
 * Passes the parameter string to the API's account-data request and posts the outcome to Flutter
 * from the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel

internal suspend fun disableHomezoneCoroutine(manager: FlutterTicketManager, params: String, result: MethodChannel.Result) {
        val backend = manager.api?.requestAccountData(params)
        manager.activity?.runOnUiThread(ApiResponse(result, backend))
    }
