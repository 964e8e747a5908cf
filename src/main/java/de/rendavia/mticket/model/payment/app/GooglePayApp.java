/*
 * Payment app whose init parameters are read as Google Pay-specific parameters.
 */
package de.rendavia.mticket.model.payment.app;

public class GooglePayApp extends PaymentApp {

    private InitParametersGooglePay parameters;

    public InitParametersGooglePay getInitParametersGooglePay() {
        return this.parameters;
    }
}
