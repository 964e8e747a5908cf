package de.rendavia.mticket.buyticket.payment;

import de.rendavia.mticket.model.payment.Payment;

/**
 * Single-method listener that receives a Payment through onClick.
 */
public interface PaymentCallback {
    void onClick(Payment payment);
}
