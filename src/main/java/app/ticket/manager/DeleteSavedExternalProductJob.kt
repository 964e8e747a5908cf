/*
 * Fetches external favourites for an id, then hands the response and the Flutter result to a
 * ResultCallback run on the UI thread.
 */
package app.ticket.manager

import app.callback.ResultCallback
import io.flutter.plugin.common.MethodChannel

internal suspend fun deleteSavedExternalProduct(manager: FlutterTicketManager, id: String, result: MethodChannel.Result) {
    val response = manager.api?.fetchExternalFavourites(id)
    manager.activity?.runOnUiThread(ResultCallback(1, result, response))
}
