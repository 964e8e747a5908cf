/*
 * Single-method listener that receives the Payment passed to onDefaultPaymentSet.
 */
package de.rendavia.mticket.buyticket.payment;

import de.rendavia.mticket.model.payment.Payment;

public interface DefaultPaymentCallback {
    void onDefaultPaymentSet(Payment payment);
}
