/*
 * Click handler that passes its payment hint messages and owning summary screen to the screen's
 * cart action; the clicked view itself is ignored.
 */
package app.summary;

import android.view.View;

public final class ViewClickListener implements View.OnClickListener {

    public final PaymentHintMessages messages;
    public final SummaryFragment screen;

    public ViewClickListener(PaymentHintMessages paymentHintMessages, SummaryFragment summaryFragment) {
        this.messages = paymentHintMessages;
        this.screen = summaryFragment;
    }

    @Override
    public final void onClick(View view) {
        SummaryFragment.onCartAction(this.messages, this.screen);
    }
}
