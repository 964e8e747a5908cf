package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.R
import de.rendavia.mticket.buyticket.payment.PaymentMethodHandler
import de.rendavia.mticket.buyticket.product.ProceedType.CUSTOMER_DATA
import de.rendavia.mticket.buyticket.product.ProceedType.LOGIN
import de.rendavia.mticket.buyticket.product.ProceedType.PAYMENT_LIST
import de.rendavia.mticket.buyticket.product.ProceedType.SUMMARY
import de.rendavia.mticket.fragment.context.CartContext
import de.rendavia.mticket.model.credit.CreditInfo

class ProceedButtonChangeUseCaseImpl(
    paymentMethodHandler: PaymentMethodHandler
) {

    internal val paymentMethodHandler: PaymentMethodHandler = paymentMethodHandler

    /**
     * The proceed step for the current cart: login while a login step is needed, then the
     * customer data the price response asks for, then the payment list when the response offers
     * payment methods and none of them is a known payment, else the summary.
     */
    internal fun createUiState(
        cartContext: CartContext,
        isChangeOnExistingProduct: Boolean,
        isLoginStepNeeded: Boolean,
        correlationId: String,
        credits: List<CreditInfo>,
        isEmptyCart: Boolean,
    ): ProductUiState {
        if (isLoginStepNeeded) {
            return ProductUiState(loginInformation)
        }
        val cartPriceResponse = cartContext.cartPriceResponse
        if (cartPriceResponse != null && cartPriceResponse.hasAccountErrors()) {
            return ProductUiState(customerDataInformation)
        }
        if (cartContext.payment == null && cartPriceResponse != null && cartPriceResponse.hasPaymentMethods() &&
            paymentMethodHandler.getPreselectedPayment(cartPriceResponse.paymentMethods ?: emptyList()) == null
        ) {
            return ProductUiState(paymentListInformation)
        }
        return ProductUiState(summaryInformation)
    }

    companion object {
        internal val loginInformation = ProductProceedButtonState(R.string.Button_proceed_label_to_login, 2132017855, LOGIN)
        /**
         * The fallback is the same instance as loginInformation.
         */
        internal val defaultInformation = loginInformation
        /**
         * Each constant pairs a label with the ProceedType it leads to; summaryInformation reuses
         * the number that the pay, free and purchase infos use.
         */
        internal val customerDataInformation = ProductProceedButtonState(R.string.Button_proceed_label_to_fill_address_data, 2132017857, CUSTOMER_DATA)
        internal val paymentListInformation = ProductProceedButtonState(R.string.Button_proceed_label_to_choose_payment_method, 2132017856, PAYMENT_LIST)
        internal val summaryInformation = ProductProceedButtonState(R.string.Button_proceed_label_to_summary, 2132017859, SUMMARY)

        /**
         * Before the first cart state arrives the button leads to the default (login) step.
         */
        internal fun initialState(): ProductUiState = ProductUiState(defaultInformation)
    }
}
