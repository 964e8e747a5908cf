/*
 * Fetches GIS areas between two tariff regions and posts the result with the callback to the UI
 * thread; a null api gives null.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel
import ticketing.LibResult

internal suspend fun FlutterTicketManager.tariffRegionGisCoroutine(
    fromRegion: String,
    toRegion: String,
    callback: MethodChannel.Result
) {
    val result: LibResult? = api?.fetchGisAreas(fromRegion, toRegion)
    activity?.runOnUiThread(TariffRegionGisRunnable(callback, result))
}
