/*
 * Click listener for a stored-payment row that hands the bound view holder and payment to the
 * holder's static click handler. The clicked view itself is not used.
 */
package de.rendavia.mticket.buyticket.payment;

import android.view.View;

import app.payment.Payment;

public final class PaymentClickListener implements View.OnClickListener {

    public final StoredPaymentAdapter.StoredPaymentViewHolder paymentHandler;
    public final Payment paymentData;

    public PaymentClickListener(StoredPaymentAdapter.StoredPaymentViewHolder paymentHandler, Payment paymentData) {
        this.paymentHandler = paymentHandler;
        this.paymentData = paymentData;
    }

    @Override
    public final void onClick(final View view) {
        StoredPaymentAdapter.StoredPaymentViewHolder.invokeOnClick(paymentHandler, paymentData);
    }
}
