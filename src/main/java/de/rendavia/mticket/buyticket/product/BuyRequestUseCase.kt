/*
 * Decides the outcome of a ticket purchase and, when every check passes, carries it out. buy runs
 * its checks in a fixed order: non-empty products, purchase confirmation for authorization
 * sessions, payment initialization, removal of products that can no longer be bought, and
 * readiness of the active backend's ticket security provider. The first check that stops the
 * purchase decides the BuyRequestResult. Only after all checks does doBuyRequest send the request
 * through BuyRequestHandler, store the returned order's tickets and replace the stored credits
 * with those from the response. The session's confirmed-purchase flag is shared state, cleared
 * before the request is sent, so each purchase needs a new confirmation.
 */
package de.rendavia.mticket.buyticket.product

import android.content.Context

import de.rendavia.mobileservice.buy.BuyRequestHandler
import de.rendavia.mticket.EosFragmentManager
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.buyticket.credit.CreditRepository
import de.rendavia.mticket.buyticket.summary.SummaryFragment
import de.rendavia.mticket.common.NetworkTimeUtils
import de.rendavia.mticket.fragment.context.CartContext
import de.rendavia.mticket.helper.JWTHelper
import de.rendavia.mticket.model.buy.BuyRequestBody
import de.rendavia.mticket.model.buy.BuyResponse
import de.rendavia.mticket.model.ticket.security.TicketSecurityReadyToSecureListener
import de.rendavia.mticket.peer.ticket.TicketStorageHelper
import de.rendavia.mticket.session.MobileShopAuthType
import de.rendavia.mticket.session.MobileShopSession

import javax.inject.Inject

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class BuyRequestUseCase @Inject constructor(
    private val context: Context,
    private val session: MobileShopSession,
    private val buyRequestHandler: BuyRequestHandler,
    private val networkTimeUtils: NetworkTimeUtils,
    private val ticketStorageHelper: TicketStorageHelper,
    private val creditRepository: CreditRepository,
) {

    /**
     * Expected outcomes come back as a BuyRequestResult. An empty product list throws
     * IllegalArgumentException, and a failed security provider setup is thrown out of the
     * suspended wait.
     */
    suspend fun buy(
        cartContext: CartContext,
        requestBody: BuyRequestBody,
        paymentInitRequired: Boolean,
        fragmentManager: EosFragmentManager
    ): BuyRequestResult {
        if (requestBody.products.isEmpty()) {
            throw IllegalArgumentException("Missing products in buy request")
        }

        // For authorization sessions, either an unconfirmed purchase or a JWT that is not long
        // lasting on its own yields PurchaseConfirmation.
        if (session.getAuthType() == MobileShopAuthType.AUTHORIZATION
            && (session.isConfirmedPurchase().not()
                    || JWTHelper.isJWTLongLasting(context).not())
        ) {
            return BuyRequestResult.PurchaseConfirmation
        }

        // This is checked after confirmation, so a confirmed session can still stop here to
        // initialize payment. It returns before the confirmed flag is reset, so the confirmation
        // is kept for the later call.
        if (paymentInitRequired) {
            return BuyRequestResult.InitPayment
        }

        // Reset purchase confirmation for next purchase
        session.setConfirmedPurchase(false)

        // Products that can no longer be bought were removed from the cart;
        // refresh the summary if it is shown and tell the user
        if (requestBody.checkAndRemoveForgottenProducts(context) > 0) {
            // The cart's price request body is cleaned separately, and the summary is refreshed
            // only when that body also lost products and the fragment is found. In every case
            // InfoProductRemoved is returned and no request is sent.
            if (cartContext.cartPriceRequestBody.checkAndRemoveForgottenProducts(context) > 0) {
                if (fragmentManager.getFragment("SummaryFragment") != null) {
                    val summaryFragment =
                        fragmentManager.getFragment("SummaryFragment") as SummaryFragment
                    summaryFragment.refreshCart()
                }
            }
            return BuyRequestResult.InfoProductRemoved
        }

        return if (checkTicketSecurityProvider(requestBody)) {
            // Carry on with buy request
            doBuyRequest(requestBody)
        } else {
            BuyRequestResult.TicketSecurityFailed
        }
    }

    private suspend fun checkTicketSecurityProvider(requestBody: BuyRequestBody): Boolean {
        val backend = BackendManager.getActiveBackend()
        if (backend.hasTicketSecurityProvider() && requestBody.isTicketSecureProviderRequired) {
            val provider = backend.getTicketSecurityProvider(context)
            // The wait happens only when the backend has a provider, the request requires one and
            // the provider reports not ready; otherwise the check passes at once.
            if (provider != null && !provider.isReadyToSecureTickets(null)) {
                val readyProvider = backend.getTicketSecurityProvider(context)
                // Wait until the provider is ready; a failure is thrown to the caller
                suspendCoroutine<Unit> { continuation ->
                    readyProvider?.addReadyToSecureListener(object : TicketSecurityReadyToSecureListener {
                        override fun onReadyToSecureSuccessful() {
                            readyProvider.removeReadyToSecureListener(this)
                            continuation.resume(Unit)
                        }

                        override fun onReadyToSecureFailed(errorCode: Int, errorMessage: String?) {
                            readyProvider.removeReadyToSecureListener(this)
                            continuation.resumeWithException(Throwable("onReadyToSecureFailed errorCode:$errorCode message:$errorMessage"))
                        }
                    })
                    readyProvider?.makeReadyToSecure(context, null)
                }
            }
        }
        return true
    }

    private suspend fun doBuyRequest(requestBody: BuyRequestBody): BuyRequestResult {
        val dto = requestBody.toDto()
        // The second argument is true when the session is not both registered and authenticated.
        val result = buyRequestHandler.buy(dto, !session.isRegisteredAndAuthenticated())
        val buyResponse = BuyResponse.fromDto(result.result, networkTimeUtils.getNetworkTimeInstant())
        buyResponse.order?.let { ticketStorageHelper.storeTickets(it.tickets) }
        // deleteAll runs first, so afterwards only the credits from this response are stored.
        creditRepository.deleteAll()
        creditRepository.insertAll(buyResponse.credits)

        return BuyRequestResult.BuySuccessful(BuyResponse.fromDto(result.result, networkTimeUtils.getNetworkTimeInstant()))
    }

    /**
     * These are the possible outcomes of buy, and only BuySuccessful carries data.
     */
    sealed class BuyRequestResult {
        data class BuySuccessful(val buyResponse: BuyResponse) : BuyRequestResult()
        data object PurchaseConfirmation : BuyRequestResult()
        data object InitPayment : BuyRequestResult()
        data object InfoProductRemoved : BuyRequestResult()
        data object TicketSecurityFailed : BuyRequestResult()
    }

    companion object {
        const val TAG = "BuyRequestUseCase"
    }
}
