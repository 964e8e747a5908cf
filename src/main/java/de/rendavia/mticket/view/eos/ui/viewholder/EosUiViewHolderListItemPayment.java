/*
 * Wraps an EosUiListItemPayment in a vertical LinearLayout between two dividers and hands that
 * wrapper out as the holder's view, so the base class's visibility, click, enabled and focus calls
 * act on item and dividers together. Headline, value and description map onto the item's headline
 * and description text, and the payment image setters forward drawables; getValue() reads the
 * description back. getPaymentListItem() gives the inner item, which getView() does not.
 */
package de.rendavia.mticket.view.eos.ui.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import eos.uptrade.ui_components.EosUiListItemPayment;

public class EosUiViewHolderListItemPayment extends EosUiViewHolderBase {

    private static final String TAG = "EosUiViewHolderListItem";

    private final EosUiListItemPayment mView;
    private final View compoundView;

    public EosUiViewHolderListItemPayment(EosUiListItemPayment view, Context context) {
        super();
        mView = view;
        // mView has to be set first, because createCompoundView places it between the dividers.
        compoundView = createCompoundView(context);
    }

    private View createCompoundView(Context context) {
        LinearLayout compoundView = new LinearLayout(context);
        compoundView.setOrientation(LinearLayout.VERTICAL);

        // Each createDivider call yields a new view; a single divider could not be added twice,
        // since Android lets a view have only one parent.
        compoundView.addView(createDivider(context));
        compoundView.addView(mView);
        compoundView.addView(createDivider(context));

        // One params object serves both item and wrapper: full parent width, wrap-content height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mView.setLayoutParams(layoutParams);
        compoundView.setLayoutParams(layoutParams);

        return compoundView;
    }

    @Override
    public void setHeadlineText(CharSequence headlineText) {
        mView.setHeadlineText(headlineText);
    }

    public void setPaymentImage(Drawable paymentImage) {
        mView.setPaymentImageDrawable(paymentImage);
    }

    public void setPaymentImageDouble(Drawable paymentImage) {
        mView.setPaymentImageDoubleDrawable(paymentImage);
    }

    /**
     * Routes to setPaymentImage, offering the same method name as EosUiViewHolderListItem.
     */
    public void setIconLeftDrawable(Drawable iconLeft) {
        setPaymentImage(iconLeft);
    }

    @Override
    public void setValueText(CharSequence valueText) {
        // Value and description both write the description text, so the later call wins and
        // getValue() returns it.
        mView.setDescriptionText(valueText);
    }

    @Override
    public CharSequence getValue() {
        return mView.getDescriptionText();
    }

    @Override
    public void setDescriptionText(CharSequence descriptionText) {
        mView.setDescriptionText(descriptionText);
    }

    @Override
    public void setupKeyboardNextButton(TextView.OnEditorActionListener actionListener) {
        // Does not take effect here
    }

    @Override
    public void setCorrectionText(CharSequence correctionText) {
        // Does not take effect here
    }

    @Override
    public void setErrorText(CharSequence errorText) {
        // Does not take effect here
    }

    @Override
    public void setInputType(int inputType) {
        // Does not take effect here
    }

    /**
     * Gives the inner payment item, since getView() returns the wrapper layout with its dividers.
     */
    public EosUiListItemPayment getPaymentListItem() {
        return mView;
    }

    @Override
    public View getView() {
        return compoundView;
    }
}
