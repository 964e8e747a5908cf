/*
 * Click listener that submits the held payment parameter fragment through its static submit
 * method, whichever view was tapped.
 */
package de.rendavia.mticket.buyticket.payment;

import android.view.View;

public final class PaymentButtonClickListener implements View.OnClickListener {

    public final PaymentParameterFragment dialogHolder;

    public PaymentButtonClickListener(PaymentParameterFragment dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public final void onClick(final View view) {
        PaymentParameterFragment.submitPayment(dialogHolder);
    }
}
