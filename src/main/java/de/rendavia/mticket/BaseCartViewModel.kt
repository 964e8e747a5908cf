/*
 * Holds the cart screen's background work: storing locations and running a purchase.
 * executeBuyRequest does the buy call, the conversion and local storage on the IO dispatcher, then
 * switches to the main dispatcher to call either onSuccess or onError. Both methods launch in
 * viewModelScope, so their work is cancelled when the ViewModel is cleared.
 */
package de.rendavia.mticket

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import de.rendavia.mobileservice.buy.BuyRequestHandler
import de.rendavia.mticket.buyticket.credit.CreditRepository
import de.rendavia.mticket.common.NetworkTimeUtils
import de.rendavia.mticket.fragment.location.LocationRepository
import de.rendavia.mticket.model.buy.BuyRequestBody
import de.rendavia.mticket.model.buy.BuyResponse
import de.rendavia.mticket.model.location.BaseLocation
import de.rendavia.mticket.peer.ticket.TicketStorageHelper
import de.rendavia.mticket.request.HttpResponseStatus
import de.rendavia.mticket.request.RequestResultCallback
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.utils.CoDispatchers

import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BaseCartViewModel
@Inject constructor(
    private val locationRepository: LocationRepository,
    private val buyRequestHandler: BuyRequestHandler,
    private val coDispatchers: CoDispatchers,
    private val networkTimeUtils: NetworkTimeUtils,
    private val ticketStorageHelper: TicketStorageHelper,
    private val creditRepository: CreditRepository,
    private val session: MobileShopSession
) : ViewModel() {

    // Runs on viewModelScope's main dispatcher, and the caller is not told when storing finishes.
    fun addLocations(list: List<BaseLocation>) {
        viewModelScope.launch {
            locationRepository.addLocations(list)
        }
    }

    fun executeBuyRequest(body: BuyRequestBody, callback: RequestResultCallback<BuyResponse>) {
        viewModelScope.launch(coDispatchers.io) {
            try {
                // The second argument is true when the session is not registered and
                // authenticated.
                val result = buyRequestHandler.buy(
                    body.toDto(),
                    !session.isRegisteredAndAuthenticated()
                )

                // Converts the DTO using network time rather than the device clock. A null order
                // stores no tickets, but the credits and the callback still follow.
                val buyResponse =
                    BuyResponse.fromDto(result.result, networkTimeUtils.getNetworkTimeInstant())

                buyResponse.order?.let { ticketStorageHelper.storeTickets(it.tickets) }

                // Replaces all stored credits with those in the response. If insertAll throws
                // after deleteAll, the credits stay empty and onError is sent even though the buy
                // call succeeded.
                creditRepository.deleteAll()
                creditRepository.insertAll(buyResponse.credits)

                withContext(coDispatchers.main) {
                    callback.onSuccess(buyResponse)
                }

            } catch (ex: Throwable) {
                // Catches every Throwable, including request and storage errors, so the
                // caller always gets exactly one callback.
                withContext(coDispatchers.main) {
                    // Wraps the caught exception for the caller. When the failure is the scope's
                    // own cancellation, the enclosing withContext throws instead, so this line is
                    // not reached.
                    val status = HttpResponseStatus().also { it.setException(ex) }
                    callback.onError(status)
                }
            }
        }
    }

    companion object {
        const val TAG = "BaseCartViewModel"
    }
}
