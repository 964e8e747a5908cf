/*
 * Chooses the label and target step of the proceed button from the cart state, checking in order a
 * requested summary with a chosen payment, login, account errors, a missing payment, skip-payment
 * backends and finally the price of the preselected product. Each check returns at once, so an
 * earlier one always wins over a later one.
 */
package de.rendavia.mticket.buyticket.product

import app.cart.CartContext
import app.promotion.Promotion
import de.rendavia.mticket.R
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.buyticket.product.ProceedType.SUMMARY
import java.math.BigDecimal

/**
 * Determine the proceed-button information for the current state of the cart.
 *
 * @param summaryRequested - true when the summary is requested
 */
internal fun ProceedButtonChangeUseCaseImpl.proceedButtonInformation(
    cartContext: CartContext,
    summaryRequested: Boolean,
    loginRequired: Boolean,
    preselectedProductCode: String,
    promotions: List<Promotion>,
    isCustomerDataComplete: Boolean,
): ProductProceedButtonState {
    // A summary request yields the pay label only once the cart holds a payment; otherwise the
    // usual checks below run.
    if (summaryRequested && cartContext.payment != null) {
        return ProductProceedButtonState(
            R.string.Button_proceed_label_to_pay,
            2132017859,
            SUMMARY
        )
    }

    if (loginRequired) {
        return ProceedButtonChangeUseCaseImpl.loginInformation
    }
    val cartPriceResponse = cartContext.cartPriceResponse
    if (cartPriceResponse != null && cartPriceResponse.hasAccountErrors()) {
        return ProceedButtonChangeUseCaseImpl.customerDataInformation
    }
    // Without a chosen payment, the list step is needed only when the price response offers
    // methods and findPayment matches none of them; a null method list counts as empty.
    if (cartContext.payment == null) {
        if (cartPriceResponse != null && cartPriceResponse.hasPaymentMethods() &&
            paymentMethodHandler.findPayment(cartPriceResponse.paymentMethods ?: emptyList()) == null
        ) {
            return ProceedButtonChangeUseCaseImpl.paymentListInformation
        }
    }

    // On skip-payment backends the price is never examined: offered methods with incomplete
    // customer data lead to the payment list, anything else to the summary.
    if (BackendRegistry.requireActiveBackend().isSkipPaymentEnabled()) {
        val hasPaymentMethods = cartPriceResponse != null && cartPriceResponse.hasPaymentMethods()
        return if (hasPaymentMethods && !isCustomerDataComplete) ProceedButtonChangeUseCaseImpl.paymentListInformation else ProceedButtonChangeUseCaseImpl.summaryInformation
    }

    val price = cartPriceResponse?.cart?.findProduct(preselectedProductCode)?.price
    val productIdentifier = cartPriceResponse?.cart?.findProduct(preselectedProductCode)?.productDetails

    // compareTo ignores scale, so a price of 0.00 counts as free where equals would not. A free
    // product whose details equal a promotion identifier gets the activate-promotion label; with
    // no match it gets the free label.
    return if (price != null && price.compareTo(BigDecimal.ZERO) == 0) {
        if (promotions.isNotEmpty()) {
            for (promotion in promotions) {
                if (productIdentifier != null && productIdentifier == promotion.identifier) {
                    return ProductProceedButtonState(
                        R.string.Button_proceed_label_activate_promotion,
                        2132017859,
                        SUMMARY
                    )
                }
            }
        }
        ProductProceedButtonState(
            R.string.Button_proceed_label_free,
            2132017859,
            SUMMARY
        )
    } else {
        ProductProceedButtonState(
            R.string.Button_proceed_label_to_purchase,
            2132017859,
            SUMMARY
        )
    }
}
