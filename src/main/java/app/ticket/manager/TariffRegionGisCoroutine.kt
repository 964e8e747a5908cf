package app.ticket.manager

import channel.PluginChannel
import ticketing.LibResult

internal suspend fun FlutterTicketManager.tariffRegionGisCoroutine(
    fromRegion: String,
    toRegion: String,
    callback: PluginChannel.FlutterResult
) {
    // The region pair goes unchanged to the api; a null result is still delivered.
    val result: LibResult? = api?.fetchGisAreas(fromRegion, toRegion)
    activity?.runOnUiThread(TariffRegionGisRunnable(callback, result))
}
