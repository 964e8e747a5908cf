package de.rendavia.mticket.buyticket.product

import android.content.Context
import app.buy.BuyRequestHandler
import buyresponse.BuyResponse
import de.rendavia.mticket.model.buy.BuyRequestBody
import app.cart.CartContext
import app.manifest.dialog.BuyRequest
import app.set.TokenUtils
import summary.SummaryFragment
import credit.CreditRepository
import de.rendavia.mticket.common.Clock
import de.rendavia.mticket.peer.ticket.TicketStorageHelper
import de.rendavia.mticket.session.MobileShopAuthType
import de.rendavia.mticket.session.MobileShopSession

/**
 * Interactor for handling the buy ticket request, encapsulating the business logic.
 */
class BuyTicketInteractor(private val context: Context,
                          private val session: MobileShopSession,
                          private val buyRequestHandler: BuyRequestHandler,
                          private val networkTimeUtils: Clock,
                          private val ticketStorageHelper: TicketStorageHelper,
                          private val creditRepository: CreditRepository) {

  /**
   * Starts the buy process by validating the request and then executing it.
   *
   * @return BuyResult representing the outcome of the buy process.
   */
  @Throws(IllegalArgumentException::class)
  suspend fun startBuy(
    cart: CartContext,
    quickCheckoutRequest: BuyRequestBody,
    isPaymentProcessRequiredBeforeLogin: Boolean,
    fragmentManager: BuyRequest,
  ): BuyResult {
    // Rejected before any session check, so an empty request never reaches the confirmation or
    // payment branches.
    if (quickCheckoutRequest.products.isEmpty()) {
      throw IllegalArgumentException("Missing products in buy request")
    }
    return when {
      // Authorization sessions must confirm the purchase first, unless it is already confirmed and
      // valid tickets exist. This check takes precedence over payment-before-login.
      session.getAuthType() == MobileShopAuthType.AUTHORIZATION &&
          (!session.isConfirmedPurchase() || !TokenUtils.hasValidTickets(context)) -> {
        BuyResult.PurchaseConfirmation
      }
      
      isPaymentProcessRequiredBeforeLogin -> {
        BuyResult.InitPayment
      }
      
      else -> {
        processBuy(cart,
            quickCheckoutRequest,
            fragmentManager)
      }
    }
  }
  
  /**
   * Processes the buy action by checking product availability and sending the request.
   *
   * @return BuyResult representing the outcome of the buy process.
   */
  private suspend fun processBuy(cart: CartContext,
                                 quickCheckoutRequest: BuyRequestBody,
                                 fragmentManager: BuyRequest): BuyResult {
    // Reset before anything is sent, so the next buy in an authorization session asks for
    // confirmation again, even if products were removed.
    session.setConfirmedPurchase(false)
    // Any unavailable product stops the buy and no request is sent.
    val cartEntryRemoved = quickCheckoutRequest.countUnavailable(context) > 0
    return if (cartEntryRemoved) {
      // The summary is refreshed only when the cart itself holds unavailable entries and that
      // fragment is currently shown.
      if (cart.cartPriceRequestBody.countUnavailable(context) > 0) {
        fragmentManager.findFragmentByTag("SummaryFragment")?.let { fragment ->
          (fragment as SummaryFragment).refreshCart()
        }
      }
      BuyResult.InfoProductRemoved
    } else {
      sendBuyRequest(quickCheckoutRequest)
    }
  }
  
  /**
   * Sends the buy request and handles the response.
   *
   * @return BuyResult representing the outcome of the buy request.
   */
  private suspend fun sendBuyRequest(request: BuyRequestBody): BuyResult {
    val buyRequestResult = request.toBuyRequestDto().let {
      buyRequestHandler.buy(it, session.isAnonymous)
    }
    val buyResponse = BuyResponse.from(buyRequestResult.result, networkTimeUtils.instant)
    // Tickets are stored only when the response contains an order.
    buyResponse.order?.let {
      ticketStorageHelper.storeTickets(it.tickets)
    }
    // Stored credits are replaced as a whole, and an empty response list leaves none.
    with(creditRepository) {
      clearCredits()
      saveCredits(buyResponse.credits)
    }
    // Return the success result
    return BuyResult.BuySuccessful(BuyResponse.from(buyRequestResult.result, networkTimeUtils.instant))
  }
  
  /**
   * Result of a buy operation.
   */
  sealed class BuyResult {
    data class BuySuccessful(val buyResponse: BuyResponse) : BuyResult()
    data object PurchaseConfirmation : BuyResult()
    data object InfoProductRemoved : BuyResult()
    data object InitPayment : BuyResult()
  }
}
