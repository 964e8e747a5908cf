/*
 * Callback that supplies the payment page URL and is notified once payment is done.
 */
package de.rendavia.mticket.buyticket.payment;

public interface PaymentListener {

    String getPaymentUrl();

    void onPaymentDone();
}
