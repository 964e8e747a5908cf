/*
 * Payment app whose init parameters are read as MobilePay-specific parameters.
 */
package de.rendavia.mticket.model.payment.app;

public class AppMobilePay extends PaymentApp {

    private InitParametersMobilePay parameters;

    public InitParametersMobilePay getInitParameters() {
        return this.parameters;
    }
}
