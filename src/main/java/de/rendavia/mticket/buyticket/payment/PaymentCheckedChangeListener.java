/*
 * Checked-change listener for a stored-payment row. Each toggle of the button is forwarded, with
 * its new checked state, to the view holder's static set-as-default handler, together with the
 * bound holder and payment.
 */
package de.rendavia.mticket.buyticket.payment;

import android.widget.CompoundButton;

import app.payment.Payment;

public final class PaymentCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final StoredPaymentAdapter.StoredPaymentViewHolder paymentHandler;
    public final Payment paymentData;

    public PaymentCheckedChangeListener(StoredPaymentAdapter.StoredPaymentViewHolder paymentHandler,
            Payment paymentData) {
        this.paymentHandler = paymentHandler;
        this.paymentData = paymentData;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        StoredPaymentAdapter.StoredPaymentViewHolder
                .invokeOnSetAsDefault(paymentHandler, paymentData, isChecked);
    }
}
