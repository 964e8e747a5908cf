/*
 * Click listener for an available-payment row. It ignores which view was tapped and passes the
 * view holder and payment it was built with to the holder's static click handler.
 */
package de.rendavia.mticket.buyticket.payment;

import android.view.View;

import app.payment.Payment;

public final class PaymentActionClickListener implements View.OnClickListener {

    public final AvailablePaymentAdapter.AvailablePaymentViewHolder handler;
    public final Payment paymentData;

    public PaymentActionClickListener(final AvailablePaymentAdapter.AvailablePaymentViewHolder handler,
            final Payment paymentData) {
        this.handler = handler;
        this.paymentData = paymentData;
    }

    @Override
    public final void onClick(final View view) {
        AvailablePaymentAdapter.AvailablePaymentViewHolder.invokeOnClick(handler, paymentData);
    }
}
