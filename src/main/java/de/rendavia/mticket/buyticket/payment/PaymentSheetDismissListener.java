/*
 * When the sheet is dismissed, delivers an OK result without data to the held fragment and then
 * calls its static dismiss routine, in the same order as the dialog dismiss listener.
 */
package de.rendavia.mticket.buyticket.payment;

import android.app.Activity;
import android.content.DialogInterface;

public final class PaymentSheetDismissListener implements DialogInterface.OnDismissListener {

    public final PaymentParameterFragment dialogHolder;

    public PaymentSheetDismissListener(PaymentParameterFragment dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        dialogHolder.deliverResult(Activity.RESULT_OK, null);
        PaymentParameterFragment.dismissPayment(dialogHolder);
    }
}
