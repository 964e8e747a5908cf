/*
 * Loads journey plans, reversed or not, from the API and posts the result with the callback to the
 * UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel
import ticketing.LibResult

internal suspend fun FlutterTicketManager.tripResultsProductsCoroutine(
    isReverse: Boolean,
    callback: MethodChannel.Result
) {
    val result: LibResult? = api?.loadJourneyPlans(isReverse)
    activity?.runOnUiThread(TripResultsRunnable(0, callback, result))
}
