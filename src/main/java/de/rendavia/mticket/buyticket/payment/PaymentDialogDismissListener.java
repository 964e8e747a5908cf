/*
 * When the dialog is dismissed, by whatever means, the held fragment first delivers an OK result
 * with no data. Only then is the fragment's static dismiss routine run.
 */
package de.rendavia.mticket.buyticket.payment;

import android.app.Activity;
import android.content.DialogInterface;

public final class PaymentDialogDismissListener implements DialogInterface.OnDismissListener {

    public final PaymentParameterFragment dialogHolder;

    public PaymentDialogDismissListener(PaymentParameterFragment dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        dialogHolder.deliverResult(Activity.RESULT_OK, null);
        PaymentParameterFragment.dismissPayment(dialogHolder);
    }
}
