/*
 * Row adapter that wraps a payment item between two dividers in a vertical layout. Left text sets
 * the headline, and both right text and sub text set the description, so whichever is called last
 * wins. getView returns the wrapper, and getPaymentItem gives direct access to the inner item.
 */
package ui.row;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import eos.uptrade.ui_components.EosUiListItemPayment;

public final class PaymentRow extends BaseRow {
    private final EosUiListItemPayment paymentItem;
    private final LinearLayout layout;

    public PaymentRow(EosUiListItemPayment eosUiListItemPayment, Context context) {
        paymentItem = eosUiListItemPayment;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The divider, item, divider order puts a line above and below the payment entry.
        linearLayout.addView(createDivider(context));
        linearLayout.addView(eosUiListItemPayment);
        linearLayout.addView(createDivider(context));
        // The same params object, full width (-1) and wrap-content height (-2), is applied to the
        // item and to the wrapper.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        eosUiListItemPayment.setLayoutParams(layoutParams);
        linearLayout.setLayoutParams(layoutParams);
        layout = linearLayout;
    }

    @Override
    public final void setError(String error) {
        // no-op
    }

    @Override
    public final void setRightText(CharSequence charSequence) {
        paymentItem.setDescriptionText(charSequence);
    }

    @Override
    public final void setLeftText(CharSequence charSequence) {
        paymentItem.setHeadlineText(charSequence);
    }

    @Override
    public final void setSubText(String text) {
        paymentItem.setDescriptionText(text);
    }

    @Override
    public final View getView() {
        return layout;
    }

    public final EosUiListItemPayment getPaymentItem() {
        return paymentItem;
    }

    public final void setPaymentImage(Drawable drawable) {
        paymentItem.setPaymentImageDrawable(drawable);
    }
}
