/*
 * Runs a quick-checkout purchase off the main thread and reports the result to a callback on the
 * main dispatcher. executeBuyRequest converts the request and sends it with the session's login
 * state. It builds a BuyResponse from the returned DTO, stamped with the clock's current time. It
 * then stores any tickets, replaces the stored credits, and only then calls onSuccess.
 */
package app.manifest.dialog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import auth.ApiResult
import app.buy.BuyRequestHandler
import buyresponse.BuyResponse
import app.buyresponse.QuickCheckoutRequest
import credit.storage.CreditRepository2
import de.rendavia.mticket.common.Clock
import de.rendavia.mticket.peer.ticket.TicketStorageHelper
import de.rendavia.mticket.session.MobileShopSession
import dispatchers.CoDispatchers
import dto.BuyResponseDto
import app.http2.HttpResponseStatus
import http.ResultCallback
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.location.search.LocationRepository

class BaseCartViewModel(
    val locationRepository: LocationRepository,
    private val buyRequestHandler: BuyRequestHandler,
    private val coDispatchers: CoDispatchers,
    private val networkTimeUtils: Clock,
    private val ticketStorageHelper: TicketStorageHelper,
    private val creditRepository: CreditRepository2,
    private val session: MobileShopSession,
) : ViewModel() {

    fun executeBuyRequest(request: QuickCheckoutRequest, callback: ResultCallback<BuyResponse?>) {
        // The coroutine belongs to viewModelScope, so it is cancelled when the view model is
        // cleared; network and storage work run on the io dispatcher.
        viewModelScope.launch(coDispatchers.io) {
            try {
                val result = buyRequestHandler.sendBuyRequest(request.toBuyRequest(), session.isLoggedIn())
                val buyResponse = BuyResponse.fromDto(
                    (result as ApiResult.Success<*>).data as BuyResponseDto,
                    networkTimeUtils.now()
                )
                val ticketData = buyResponse.ticketData
                if (ticketData != null) {
                    ticketStorageHelper.saveTickets(ticketData.tickets)
                }
                // Clearing before saving leaves the repository holding only the credits of this
                // response, not a merge with earlier ones.
                creditRepository.clear()
                creditRepository.saveCredits(buyResponse.credits)
                // The callback is switched to the main dispatcher so it can touch UI; it runs only
                // after tickets and credits are stored.
                withContext(coDispatchers.main) {
                    callback.onSuccess(buyResponse)
                }
            } catch (e: Throwable) {
                // any failure, including an unexpected result type, is reported as an error status
                withContext(coDispatchers.main) {
                    // The callback gets the thrown Throwable wrapped in a new HttpResponseStatus,
                    // never the raw exception.
                    val httpResponseStatus = HttpResponseStatus()
                    httpResponseStatus.setException(e)
                    callback.onError(httpResponseStatus)
                }
            }
        }
    }
}
