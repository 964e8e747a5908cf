/*
 * Loads the catalog through the API using the caller's boolean flag and sends whatever comes back,
 * possibly null, to Flutter on the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel

internal suspend fun getExternalProductListCoroutine(manager: FlutterTicketManager, data: Boolean, result: MethodChannel.Result) {
        val backend = manager.api?.loadCatalog(data)
        manager.activity?.runOnUiThread(ExternalProductListRunnable(result, backend))
    }
