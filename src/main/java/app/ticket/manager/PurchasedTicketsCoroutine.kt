/*
 * Fetches one page of subscriptions, filtered by the optional contract type, state and time range,
 * and posts the result to the UI thread.
 */
package app.ticket.manager

import app.device.Length
import io.flutter.plugin.common.MethodChannel
import ticketing.LibResult

internal suspend fun FlutterTicketManager.purchasedTicketsCoroutine(
    pageIndex: Int,
    pageSize: Int,
    contractType: Int?,
    contractState: Int?,
    timeRangeStart: Length?,
    timeRangeEnd: Length?,
    onlyActivePeriod: Boolean,
    callback: MethodChannel.Result
) {
    // The result is null when api is null.
    val result: LibResult? =
        api?.fetchSubscriptions(pageIndex, pageSize, contractType, contractState, timeRangeStart, timeRangeEnd, onlyActivePeriod)
    activity?.runOnUiThread(PurchasedTicketsRunnable(0, callback, result))
}
