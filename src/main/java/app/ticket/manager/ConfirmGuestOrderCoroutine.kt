/*
 * Parses two payers from strings, submits a ticket with them and the status, and runs
 * ConfirmGuestOrderResult on the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel
import ticketing.api.Payer

suspend fun FlutterTicketManager.confirmGuestOrder(
    printingDetails: String,
    coA: String,
    channelResult: MethodChannel.Result,
    status: String
) {
    val printingDetailsPayer = Payer.fromJson(printingDetails)
    val coAPayer = Payer.fromJson(coA)
    // Only coA must parse, so a null printing-details payer is still passed to submitTicket.
    if (coAPayer == null) {
        channelResult.success("")
        return
    }

    val response = api?.submitTicket(status, coAPayer, printingDetailsPayer)
    activity?.runOnUiThread(ConfirmGuestOrderResult(channelResult, response))
}
